/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here. A one-off order succeeds only once StandInBilling is set paid.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class ExclusiveManagerInterface {

    public static void exclusiveOnce(Context context, String copyId, String definedseq,
            CMMusicCallback<OrderResult> callback) {
        OrderResult result;
        if (StandInBilling.isPaid()) {
            result = new OrderResult(StandInBilling.RES_OK, "Ordered " + copyId, 1,
                    StandInBilling.newOrderId(), null);
        } else {
            result = StandInBilling.notPaid();
        }
        StandInBilling.answer(callback, result);
    }
}
