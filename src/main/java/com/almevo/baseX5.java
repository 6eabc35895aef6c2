/*
 * Hosts a Cordova web view that loads the configured start page with an extended user agent, and
 * reports each pause and resume to Umeng analytics and JPush. The back key drives a two-press
 * exit: the first press sets the static isExit flag, shows a toast and queues message 913, whose
 * handler clears the flag two seconds later. A second press inside that window finishes the
 * activity, notifies both SDKs and ends the process.
 */
package com.almevo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

/**
 * X5
 */
public class baseX5 extends CordovaActivity {
    private static final String TAG = "com.almevo";

    private String startUrl;

    /**
     * Static and shared by all instances of this class; it stays true for two seconds after a
     * first back press.
     */
    private static boolean isExit = false;// 是否退出

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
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



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() builds appView, so the user-agent change below depends on this order.
        super.init();

        createPicturesDir();
        appView.getSettings().setUserAgentString(appView.getSettings().getUserAgentString() + " Android PeoplesLawyerApp x5app/5.3.0");
        Log.d(TAG, "umeng channel: " + getUmengChannel());
        startUrl = Config.getStartUrl();
        Log.d(TAG, "start url: " + startUrl);


        loadUrl(startUrl);

    }


    public String getUmengChannel() {
        String channelCode = "";
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle makes this throw; the catch keeps the method returning an
            // empty string.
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
            // Returning false keeps the superclass from also handling the back key.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "\u9350\u5d86\u5bdc\u6d93\ufffd\u5a06\uffe0\ufffd\ufffd\u9351\u8679\u25bc\u6434\ufffd", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(913, 2000);
        } else {
            finish();
            MobclickAgent.onKillProcess(this);
            JPushInterface.onKillProcess(this);
            System.exit(0);
        }
    }
}
