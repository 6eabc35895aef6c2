package com.fenvatec.utils;

import android.content.Context;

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

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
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
