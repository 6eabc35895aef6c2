/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the real SDK is not served by any
 * registry reachable here. Holds the sign-in (auth) response the app reads.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {

        public String code;
        public String state;
        public String country;
        public String lang;

        @Override
        public int getType() {
            return 1;
        }
    }
}
