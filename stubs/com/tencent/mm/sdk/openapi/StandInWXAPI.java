/*
 * Part of the stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served by any
 * registry reachable here; there is no WeChat app to talk to. handleIntent() reads the request or
 * response from the intent's extras named below (tests build such intents) and hands it to the
 * handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class StandInWXAPI implements IWXAPI {

    private static final String TAG = "StandInWXAPI";

    /** boolean: true makes a request (onReq) instead of a response. */
    public static final String EXTRA_REQUEST = "wx_request";
    /** int: the request or response type; 1 (the default for a response) is an auth response. */
    public static final String EXTRA_TYPE = "wx_type";
    /** int: the response's errCode, BaseResp.ErrCode.ERR_OK by default. */
    public static final String EXTRA_ERR_CODE = "wx_errCode";
    /** String: the auth response's code, state, country and lang. */
    public static final String EXTRA_CODE = "wx_code";
    public static final String EXTRA_STATE = "wx_state";
    public static final String EXTRA_COUNTRY = "wx_country";
    public static final String EXTRA_LANG = "wx_lang";

    /** The type of an auth (SendAuth) response. */
    public static final int TYPE_AUTH = 1;

    private static final String[] RESPONSE_EXTRAS = {
        EXTRA_TYPE, EXTRA_ERR_CODE, EXTRA_CODE, EXTRA_STATE, EXTRA_COUNTRY, EXTRA_LANG
    };

    public StandInWXAPI(String appId) {
        Log.d(TAG, "created for " + appId);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        if (extras.getBoolean(EXTRA_REQUEST, false)) {
            handler.onReq(new Req(extras.getInt(EXTRA_TYPE, 0)));
            return true;
        }
        if (!hasResponse(extras)) {
            return false;
        }
        int type = extras.getInt(EXTRA_TYPE, TYPE_AUTH);
        BaseResp resp;
        if (type == TYPE_AUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = extras.getString(EXTRA_CODE);
            auth.state = extras.getString(EXTRA_STATE);
            auth.country = extras.getString(EXTRA_COUNTRY);
            auth.lang = extras.getString(EXTRA_LANG);
            resp = auth;
        } else {
            resp = new Resp(type);
        }
        resp.errCode = extras.getInt(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }

    private static boolean hasResponse(Bundle extras) {
        for (String name : RESPONSE_EXTRAS) {
            if (extras.containsKey(name)) {
                return true;
            }
        }
        return false;
    }

    /** A request of any type. */
    public static class Req extends BaseReq {

        private final int type;

        public Req(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    /** A response other than auth. */
    public static class Resp extends BaseResp {

        private final int type;

        public Resp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
