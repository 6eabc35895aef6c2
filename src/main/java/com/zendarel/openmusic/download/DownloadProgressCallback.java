/*
 * Reports bytes written so far against the response's declared length.
 */
package com.zendarel.openmusic.download;

public interface DownloadProgressCallback {
	public void onProgress(long transfered,long total);
}
