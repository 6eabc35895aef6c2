/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here, so this plain class carries the order fields the app reads.
 */
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {

    private final int resultCode;
    private final String orderId;
    private final String downUrl;

    public OrderResult(String resCode, String resMsg, int resultCode, String orderId, String downUrl) {
        super(resCode, resMsg);
        this.resultCode = resultCode;
        this.orderId = orderId;
        this.downUrl = downUrl;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    @Override
    public String toString() {
        return "OrderResult{resCode=" + getResCode()
                + ", resMsg=" + getResMsg()
                + ", resultCode=" + resultCode
                + ", orderId=" + orderId
                + ", downUrl=" + downUrl + "}";
    }
}
