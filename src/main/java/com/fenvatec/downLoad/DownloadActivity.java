/*
 * Downloads one APK to external storage while a percentage dialog shows progress, then hands the
 * file to the system installer or shows a failure toast. The download starts in onCreate. Its
 * result and progress callbacks post to mHandler, so the dialog and the activity are touched on
 * the main thread. The activity finishes itself once the result arrives, whether or not the
 * download succeeded.
 */
package com.fenvatec.downLoad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.almevo.R;
import com.zendarel.openmusic.download.DownLoader;
import com.zendarel.openmusic.download.DownloadProgressCallback;
import com.zendarel.openmusic.download.DownloadResponseEntity;
import com.zendarel.openmusic.download.DownloadServerCallBack;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

/**
 * 下载咪咕音乐客户端并交给系统安装
 */
public class DownloadActivity extends Activity {

	/**
	 * When the client.apk.url system property is set, it replaces the default address; the saved
	 * file takes the name after the last slash.
	 */
	private String url = System.getProperty("client.apk.url",
			"http://downloads.example/wapcms/apk/MobileMusic503_014738X.apk");

	private DownloadDialog downloadDialog;
	/**
	 * Created with the activity on the main thread, so the runnables posted to it run there.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadactivity_layout);
		downloadDialog = new DownloadDialog(this);
		downloadDialog.show();

		final File apk = new File(Environment.getExternalStorageDirectory() + "/PeopleVideo/",
				url.substring(url.lastIndexOf('/') + 1));
		DownLoader.doDownloadExecute(new HttpGet(url), apk, new DownloadServerCallBack() {

			@Override
			public void onResult(final DownloadResponseEntity responseEntity) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						downloadDialog.dismiss();
						// State 1 is success; any other state, such as 0 or -1, falls through to
						// the toast.
						if (responseEntity.getState() == 1) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
						}
						finish();
					}
				});
			}
		}, new DownloadProgressCallback() {

			@Override
			public void onProgress(final long transfered, final long total) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Multiplies in long before dividing: 512 of 2048 bytes gives 25. An
						// unknown total of 0 shows 0 instead of dividing by zero.
						downloadDialog.setProgress(total > 0 ? (int) (transfered * 100 / total) : 0);
					}
				});
			}
		});
	}
}
