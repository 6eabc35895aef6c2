/*
 * Stand-in for the bjued open-id sign-in library: it is not served by any registry reachable
 * here. Holds the WeChat API and the handler that WXEntryActivity reports sign-in results to.
 */
package cn.bjued;

import android.os.Handler;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class UEDopenId {

    public static final UEDopenId instance = new UEDopenId();

    public Handler wxAuthHandler;

    private IWXAPI wxApi;

    private UEDopenId() {
    }

    public IWXAPI getWxAPI() {
        return wxApi;
    }

    /** For whoever registers WeChat (tests). */
    public void setWxAPI(IWXAPI api) {
        wxApi = api;
    }
}
