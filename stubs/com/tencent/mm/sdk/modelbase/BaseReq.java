/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the real SDK is not served by any
 * registry reachable here. A request WeChat hands to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
