/*
 * Hosts a Cordova web view that loads the configured start page and lets page scripts open
 * RechargeActivity through the bridge name rmls. onCreate also starts the Migu music SDK and runs
 * its user setup on a background thread five seconds later. Umeng analytics and JPush are notified
 * on every pause and resume. The back key drives a two-press exit, guarded by the static isExit
 * flag and a delayed handler message.
 */
package com.almevo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.zendarel.openmusic.MiguMusicHelper;
import com.fenvatec.RechargeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

/**
 * X5
 */
public class X5 extends CordovaActivity {
    private static final String TAG = "com.almevo";

    private String startUrl;

    /**
     * Static, so it is shared by every instance of this class; it is true only from a first back
     * press until the delayed 913 message resets it.
     */
    private static boolean isExit = false;// 是否退出

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the message code queued by exit() clears the flag.
            if (msg != null && msg.what == 913) {
                isExit = false;// 禁止退出
            }
            super.handleMessage(msg);
        }

    };

    private void createPicturesDir() {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
    }

    @JavascriptInterface
    public void miGuDongManMember() {
        Intent intent = new Intent(this,RechargeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() creates appView, which the next lines use, so it must come first.
        super.init();

        createPicturesDir();
        // Set before loadUrl so that the very first page request already carries the appended
        // marker.
        appView.getSettings().setUserAgentString(appView.getSettings().getUserAgentString() + " Android PeoplesLawyerApp x5app/5.3.0");
        Log.d(TAG, "umeng channel: " + getUmengChannel());
        startUrl = Config.getStartUrl();
        Log.d(TAG, "start url: " + startUrl);
        appView.addJavascriptInterface(this,"rmls");
        loadUrl(startUrl);
        // 咪咕音乐相关开放平台初始化
        InitCmmInterface.initSDK(X5.this);
        System.out.println("111111111111111Sdk初始化");

        //在子线程中等待5秒后进行咪咕的用户初始化
        new Thread(new Runnable() {
            public void run() {
                System.out.println("111111111111111用户初始化子线程暂停5秒");
                try {
                    // Waits five seconds after SDK init before user setup; an interrupt only cuts
                    // the wait short.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.out.println("111111111111111用户初始化开始");
                Result r = InitCmmInterface.initUser(X5.this);
                if (r != null) {
                    System.out.println("111111111111111用户初始化resCode=" + r.getResCode()
                            + "--resMsg=" + r.getResMsg());
                } else {
                    System.out.println("111111111111111用户初始化失败");
                }
            }
        }).start();
    }


    public String getUmengChannel() {
        String channelCode = "";
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            // With no meta-data, metaData is null and the exception is caught, so an empty string
            // comes back.
            channelCode = info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelCode;
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
            exit();
            // Returning false here skips the superclass's back handling, leaving exit() as the
            // only effect.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            String ss = "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f";
            Toast.makeText(getApplicationContext(), ss, Toast.LENGTH_SHORT).show();
            // Example: a press at 0 ms arms the flag; a second press before 2000 ms exits, while a
            // press after the reset only arms the flag again.
            handler.sendEmptyMessageDelayed(913, 2000);
        } else {
            //咪咕音乐的退出处理
            MiguMusicHelper.exitApp(this);
            finish();
            MobclickAgent.onKillProcess(this);
            JPushInterface.onKillProcess(this);
            System.exit(0);
        }
    }
}
