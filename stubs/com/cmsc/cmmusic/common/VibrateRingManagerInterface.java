/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here. The download URL is given only once StandInBilling is set paid.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {

    public static void queryVibrateRingDownloadUrl(Context context, String musicId,
            CMMusicCallback<OrderResult> callback) {
        StandInBilling.answer(callback, StandInBilling.downloadUrl(musicId));
    }
}
