/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here. Monthly subscriptions follow StandInBilling: unpaid orders fail,
 * paid ones are remembered by serviceId.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

public class CPManagerInterface {

    public static void openCPMonth(Context context, String serviceId, String definedseq,
            CMMusicCallback<OrderResult> callback) {
        OrderResult result;
        if (StandInBilling.isPaid()) {
            StandInBilling.subscribe(serviceId);
            result = new OrderResult(StandInBilling.RES_OK, "Subscribed " + serviceId, 1,
                    StandInBilling.newOrderId(), null);
        } else {
            result = StandInBilling.notPaid();
        }
        StandInBilling.answer(callback, result);
    }

    public static void cancelCPMonth(Context context, String serviceId, String price,
            CMMusicCallback<OrderResult> callback) {
        OrderResult result;
        if (StandInBilling.unsubscribe(serviceId)) {
            result = new OrderResult(StandInBilling.RES_OK, "Cancelled " + serviceId, 1, null, null);
        } else {
            result = new OrderResult(StandInBilling.RES_NOT_SUBSCRIBED,
                    "Not subscribed to " + serviceId, 0, null, null);
        }
        StandInBilling.answer(callback, result);
    }

    /** Answers at once, on the calling thread. */
    public static QueryResult queryCPMonth(Context context, String serviceId) {
        if (StandInBilling.isSubscribed(serviceId)) {
            return new QueryResult(StandInBilling.RES_OK, "Subscribed to " + serviceId,
                    "Stand-in user", "00000000000");
        }
        return new QueryResult(StandInBilling.RES_NOT_SUBSCRIBED, "Not subscribed to " + serviceId,
                null, null);
    }

    public static void queryCPFullSongDownloadUrl(Context context, String serviceId, String musicId,
            String codeRate, CMMusicCallback<OrderResult> callback) {
        StandInBilling.answer(callback, StandInBilling.downloadUrl(musicId));
    }
}
