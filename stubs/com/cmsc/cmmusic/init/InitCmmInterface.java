/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here. Setup only logs; user sign-in answers that no SIM sign-in is
 * available.
 */
package com.cmsc.cmmusic.init;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cmsc.cmmusic.common.data.Result;

public class InitCmmInterface {

    private static final String TAG = "InitCmmInterface";
    private static final String RES_NO_SIGN_IN = "900003";

    public static void initSDK(Activity activity) {
        Log.d(TAG, "initSDK");
    }

    public static Result initUser(Context context) {
        Log.d(TAG, "initUser");
        return noSignIn();
    }

    public static Result initUserCheck(Context context) {
        Log.d(TAG, "initUserCheck");
        return noSignIn();
    }

    public static void exitApp(Context context) {
        Log.d(TAG, "exitApp");
    }

    private static Result noSignIn() {
        return new Result(RES_NO_SIGN_IN, "No SIM sign-in is available here (CMMusic stand-in)");
    }
}
