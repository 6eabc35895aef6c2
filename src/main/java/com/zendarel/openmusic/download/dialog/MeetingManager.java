/*
 * Wraps DownLoader for files saved under a music folder on external storage, turning its
 * state-coded results and byte progress into the success or fail codes and percentages of an
 * import listener. Each instance keeps the request and task id of its latest download, so
 * cancelTask acts only on the most recent doDownLoad call.
 */
package com.zendarel.openmusic.download.dialog;

import android.content.Context;
import android.os.Environment;

import com.zendarel.openmusic.download.DownLoader;
import com.zendarel.openmusic.download.DownloadProgressCallback;
import com.zendarel.openmusic.download.DownloadResponseEntity;
import com.zendarel.openmusic.download.DownloadServerCallBack;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

public class MeetingManager {
    private static final String TAG = "MeetingManager";

    // 成功标识
    public static int SUCCESS_CODE = 0;
    // 失败标识
    public static int FAIL_CODE = 1;

    /**
     * Set once by the static block below, before any constructor can run.
     */
    private static String DOWNLOADPATH = "";

    private IMeetingImportListener iListener = null;
    private String taskId = "";

    private Context ctx;

    static {

        DOWNLOADPATH = Environment.getExternalStorageDirectory()
                + "/RMLS/music";
    }
    private HttpGet request;

    public MeetingManager(Context ctx, IMeetingImportListener listener) {
        File fp = new File(DOWNLOADPATH);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        iListener = listener;
        this.ctx = ctx;
        // A listener that ignores every call stands in for null, so the callbacks below need no
        // null checks.
        if (iListener == null) {
            iListener = new IMeetingImportListener() {
                @Override
                public void progress(int prog, long total) {
                }

                @Override
                public void onResult(int code, String msg) {

                }
            };
        }
    }

    public String doDownLoad(String url, final String fileName, String savefolder) {

        // Kept in a field so cancelTask can abort this connection directly.
        request = new HttpGet(url);
        // Builds DOWNLOADPATH/savefolder/fileName; e.g. folder "pop" and file "a.mp3" give
        // .../RMLS/music/pop/a.mp3.
        String path = DOWNLOADPATH + "/" + savefolder + "/";

        File fp = new File(path);
        if (!fp.exists()) {// 不存在就创建
            fp.mkdirs();
        }
        System.out.println("\u6d93\u5b2d\u6d47path=" + path + "--fileName=" + fileName);
        taskId = DownLoader.doDownloadExecute(request,
                new File(path + fileName), new DownloadServerCallBack() {

					@Override
					public void onResult(DownloadResponseEntity responseEntity) {
	                    // Only DownLoader state 1 counts as success; states 0 and -1 both map to
	                    // FAIL_CODE with the error text, which is the response body, status line
	                    // or exception message.
	                    if (responseEntity.getState() == 1) {
	                        iListener.onResult(SUCCESS_CODE, "success");
	                    } else {
	                        iListener.onResult(FAIL_CODE,
	                                responseEntity.getErrorMsg());
	                    }
					}
                            }, new DownloadProgressCallback(){
								@Override
								public void onProgress(long transfered,
										long total) {
				                    // This is the percentage of total bytes. For example, 512
				                    // bytes of 2048 gives 25; an unknown total (no Content-Length)
				                    // gives 0. The second argument is the total, not the bytes read.
				                    iListener.progress(
				                            total > 0 ? (int) ((transfered * 100.0) / total) : 0,total);									
								}	
						});
		return taskId;

	}

	/**
	 * Marks the id cancelled before aborting the live request, so a blocked execute or read fails
	 * at once and the worker's cancel check then suppresses the resulting error callback.
	 */
	public void cancelTask() {
		DownLoader.cancelTask(taskId);
		if (request != null && !request.isAborted()) {
			request.abort();
		}
	}

}
