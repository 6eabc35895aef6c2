/*
 * Cordova activity that loads the configured start page in its web view, extends the web view's
 * user agent, and forwards pause, resume and process-kill events to MobclickAgent and
 * JPushInterface. The back key never navigates back: the first press shows a toast and opens a
 * two-second window through the static isExit flag and a delayed handler message, and a second
 * press inside that window finishes the activity and ends the process.
 */
package com.callavel.x5.v3;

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

public class baseX5 extends CordovaActivity {
	/**
	 * Static, so the flag is shared by every instance; it is true only between a first back press
	 * and the delayed message that clears it.
	 */
	private static boolean isExit = false;
	private static final String TAG = "com.almevo";
	private String startUrl;

	private void createPicturesDir() {
		// create if not find the dir
		File appPicturesDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The mkdirs result is not checked; an existing directory is left as is.
		appPicturesDir.mkdirs();

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		createPicturesDir();
		// Keeps the default user agent string and appends a fixed suffix.
		appView.getSettings().setUserAgentString(
				appView.getSettings().getUserAgentString()
						+ " Android PeoplesLawyerApp x5app/5.3.0");
		Log.d(TAG, "umeng channel: " + getUmengChannel());

		this.startUrl = Config.getStartUrl();
		Log.d(TAG, "start url: " + this.startUrl);
		loadUrl(this.startUrl);
	}

	public String getUmengChannel() {
		String ret = "";
		try {
			// If the key is missing, Bundle.getString returns null, so the result can be null as
			// well as empty; a missing metaData bundle throws inside the try and yields the empty
			// default.
			ret = getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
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

	/**
	 * 处理后退键，防止app退出
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// The superclass handler is skipped, so the back key never reaches Cordova's own back
			// handling.
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),"\u9350\u5d86\u5bdc\u6d93\ufffd\u5a06\uffe0\ufffd\ufffd\u9351\u8679\u25bc\u6434\ufffd",
					Toast.LENGTH_SHORT).show();
			// 913 is the only code the handler below acts on; after 2000 ms it clears isExit, so a
			// second press must come within that time.
			handler.sendEmptyMessageDelayed(913, 2000);
		} else {
			// The libraries are told about the kill before System.exit ends the process, since
			// nothing runs after that call.
			finish();
			MobclickAgent.onKillProcess(this);
			JPushInterface.onKillProcess(this);
			System.exit(0);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				// Messages with other codes leave the flag unchanged.
				if (msg.what == 913) {
					isExit = false;
				}
			}
			super.handleMessage(msg);
		};
	};
}
