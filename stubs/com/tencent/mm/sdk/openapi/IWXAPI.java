/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the real SDK is not served by any
 * registry reachable here. Only the call the app makes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
