/*
 * Static pass-throughs to the music SDK classes InitCmmInterface, VibrateRingManagerInterface and
 * FullSongManagerInterface, so callers go through one helper class. Each method forwards its
 * arguments unchanged and either returns the SDK's Result or hands the given callback to the SDK.
 */
package com.zendarel.openmusic;

import android.app.Activity;
import android.content.Context;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;

public class MiguMusicHelper {

    /**
     * 初始化
     */
    public static void initSDK(Activity main) {
        InitCmmInterface.initSDK(main);
    }

    /**
     * 退出APK。
     * 
     * @param ctx 传入退出的Activity
     */
    public static void exitApp(Context ctx) {
        InitCmmInterface.exitApp(ctx);
    }

    /**
     * 用户鉴权
     */
    public static Result initCheck(Context mContext) {
        // The SDK's Result is returned unchanged, with no checking here.
        return InitCmmInterface.initUserCheck(mContext);
    }

    /**
     * 初始化用户
     */
    public static Result initCmmEnv(Context mContext) {
        return InitCmmInterface.initUser(mContext);
    }

    public static void queryVibrateRingDownloadUrl(Context mContext, String musicId, CMMusicCallback<OrderResult> commonCallback) {
        // Nothing is returned; any OrderResult reaches the caller only through commonCallback.
        VibrateRingManagerInterface.queryVibrateRingDownloadUrl(mContext, musicId, commonCallback);
    }

    public static void getFullSongDownloadUrl(Context mContext, String musicId, CMMusicCallback<OrderResult> commonCallback) {
        // Same pattern as above: the outcome comes back only through commonCallback.
        FullSongManagerInterface.getFullSongDownloadUrl(mContext, musicId, commonCallback);
    }

}
