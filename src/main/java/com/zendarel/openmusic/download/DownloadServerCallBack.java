/*
 * Receives a download's result: state 1 success, 0 failure, -1 error.
 */
package com.zendarel.openmusic.download;

public interface DownloadServerCallBack {
    public void onResult(DownloadResponseEntity responseEntity);
}
