/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the real SDK is not served by any
 * registry reachable here. What the app implements to receive WeChat requests and responses.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
