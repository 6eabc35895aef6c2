/*
 * Hosts the app's Cordova web view. On creation it makes sure the public pictures folder exists,
 * appends a fixed app tag to the web view's user agent, logs the UMENG_CHANNEL manifest meta-data
 * and loads the configured start URL. Pause and resume are forwarded to MobclickAgent and
 * JPushInterface. Quitting with the back key takes two presses within 2000 ms: the first shows a
 * toast and posts a delayed message that clears the static isExit flag, and the second finishes
 * and kills the process.
 */
package com.almevo.lawyer;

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

public class X5 extends CordovaActivity {

	private static final String TAG = "com.almevo.lawyer";

	private String startUrl;

	private void createPicturesDir() {

		File directory = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		directory.mkdirs();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		createPicturesDir();
		appView.getSettings().setUserAgentString(
				appView.getSettings().getUserAgentString()
						+ " Android PeoplesLawyerApp x5app/5.3.0");

		String channel = getUmengChannel();
		Log.d(TAG, "umeng channel: " + channel);

		startUrl = Config.getStartUrl();
		Log.d(TAG, "start url: " + startUrl);
		loadUrl(startUrl);
	}

	public String getUmengChannel() {
		String res = "";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle throws and is caught, so the method returns ""; a missing
			// key makes getString return null.
			res = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			// Not calling super keeps the default back handling from closing the activity; exit()
			// decides instead.
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}

	private static boolean isExit = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg != null) {
				switch (msg.what) {
				case 913:
					isExit = false;
					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	private void exit() {

		if (!isExit) {
			isExit = true;
			String ss = "\u9350\u5d86\u5bdc\u6d93\ufffd\u5a06\uffe0\ufffd\ufffd\u9351\u8679\u25bc\u6434\ufffd";
			Toast.makeText(getApplicationContext(), ss, Toast.LENGTH_SHORT)
					.show();
			handler.sendEmptyMessageDelayed(913, 2000);
		} else {
			finish();

			MobclickAgent.onKillProcess(this);
			JPushInterface.onKillProcess(this);
			// System.exit(0) ends the whole process, after both SDKs have been told that it is
			// being killed.
			System.exit(0);
		}

	}

}
