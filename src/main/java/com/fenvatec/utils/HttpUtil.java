package com.fenvatec.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

/**
 * One shared asynchronous HTTP client for the membership screens, and the images' downloader.
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();
	private static boolean picassoSet = false;

	/**
	 * android-async-http 1.4.4 holds a handler only weakly while its reply waits in the looper's
	 * queue, so a handler that nothing else holds can be collected and its reply lost. The request
	 * goes out with a relay that answers on the pool thread and hands the reply to the caller's
	 * handler on the caller's looper (or at once, from a thread without one).
	 */
	public static void get(String url, final AsyncHttpResponseHandler handler) {
		final Looper looper = Looper.myLooper();
		AsyncHttpResponseHandler relay = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final int statusCode, final String content) {
				deliver(looper, new Runnable() {
					public void run() {
						handler.onSuccess(statusCode, content);
					}
				});
			}

			@Override
			public void onFailure(final Throwable error, final String content) {
				deliver(looper, new Runnable() {
					public void run() {
						handler.onFailure(error, content);
					}
				});
			}
		};
		relay.setUseSynchronousMode(true);
		client.get(url, relay);
	}

	private static void deliver(Looper looper, Runnable reply) {
		if (looper == null) {
			reply.run();
		} else {
			new Handler(looper).post(reply);
		}
	}

	/**
	 * Picasso finds Cordova's bundled okhttp and takes it for the newer one it supports, which
	 * fails; the screens that show covers set the plain URL-connection downloader first.
	 */
	public static synchronized void initPicasso(Context context) {
		if (picassoSet) {
			return;
		}
		picassoSet = true;
		try {
			Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext())
					.downloader(new UrlConnectionDownloader(context)).build());
		} catch (IllegalStateException alreadySet) {
		}
	}
}
