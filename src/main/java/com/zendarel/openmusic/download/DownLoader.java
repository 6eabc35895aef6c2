/*
 * Runs HTTP downloads on a fixed pool of ten worker threads, streaming each 200 response body into
 * a target file while reporting progress and a final result through two callback interfaces. Each
 * job has a task id; cancelTask puts that id into a shared vector, and the worker checks it before
 * the request, after the response arrives, on each buffer read and before the success callback. A
 * static counter, raised and lowered by every job that passes the first cancel check, tells
 * callers whether any download is running. All requests go through one lazily built HttpClient.
 */
package com.zendarel.openmusic.download;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class DownLoader {

    private static final String TAG = "DownLoader";

    private static final String DOWNLOADPATH = Environment
            .getExternalStorageDirectory() + "/PeopleVideo/";

    private static HttpClient httpClient = null;

    /**
     * Ids of tasks marked for cancellation, shared by callers and pool threads; each Vector method
     * is synchronized on its own.
     */
    private static Vector<String> cancelTask = new Vector<String>();

    /**
     * Ten worker threads; jobs beyond ten wait in the pool's queue for a free thread.
     */
    private static ExecutorService executorService = Executors
            .newFixedThreadPool(10);

    // 正在下载的任务数
    private static int downloading = 0;

    /**
     * 判断某任务是否被取消
     * 
     * @param taskId
     *            任务id
     * @return
     */
    public static boolean isCancelled(String taskId) {
        // The isEmpty test only short-circuits the common case of no cancellations; contains alone
        // gives the same answer.
        return !cancelTask.isEmpty() && cancelTask.contains(taskId);
    }

    /**
     * 取消执行中的任务
     * 
     * @param taskId
     *            任务id
     */
    public static void cancelTask(String taskId) {
        cancelTask.add(taskId);
    }

    /**
     * Counts running downloads: true for one that starts, false for one that ends.
     */
    public static synchronized void setDownloading(boolean isDown) {
        downloading += isDown ? 1 : -1;
    }

    public static synchronized boolean isDownloading() {
        // Reads under the same class lock as setDownloading, so callers see the latest count.
        return downloading > 0;
    }

    /**
     * 实例化HttpClient,使用同一个HttpClient来执行所有的Http请求
     * 
     * @return
     */
    private static synchronized HttpClient getHttpClient() {
        // Built once on first use under the class lock, so concurrent first calls cannot create
        // two clients.
        if (httpClient == null) {
            final HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setUseExpectContinue(httpParams, true);
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            // Redirects are not followed, so a 3xx reply reaches the non-200 branch of the worker
            // and is reported as a failure.
            HttpClientParams.setRedirecting(httpParams, false);
            HttpConnectionParams.setTcpNoDelay(httpParams, true);
            SchemeRegistry registry = new SchemeRegistry();
            // Only plain http on port 80 is registered; a request with another scheme finds no
            // socket factory in this registry.
            registry.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(),
                            80));
            // A pooled connection manager lets the pool threads run requests through this single
            // client at the same time.
            final ClientConnectionManager tsccm = new ThreadSafeClientConnManager(
                    httpParams, registry);
            httpClient = new DefaultHttpClient(tsccm, httpParams);
            // Connect and read timeouts of 30000 ms (30 s); a stalled read ends in an IOException
            // handled by the worker.
            httpClient.getParams().setParameter("http.connection.timeout", 30000);
            httpClient.getParams().setParameter("http.socket.timeout", 30000);
        }
        return httpClient;
    }

    /**
     * 执行一次Http请求
     * 
     * @param request
     *            请求头信息
     * @param callBack
     *            回调方法
     */
    public static String doDownloadExecute(HttpUriRequest request,
            File saveFile, DownloadServerCallBack callBack,
            DownloadProgressCallback progressCallback) {
        // A random UUID serves as the id; the caller needs the returned value to cancel this
        // download later.
        String taskId = UUID.randomUUID().toString();
        return doDownloadExecute(taskId, request, saveFile, callBack,
                progressCallback);
    }

    /**
     * 执行一次Http请求
     * 
     * @param taskId
     *            任务id
     * @param request
     *            请求头信息
     * @param callBack
     *            回调方法
     */
    public static String doDownloadExecute(final String taskId,
            final HttpUriRequest request, final File saveFile,
            final DownloadServerCallBack callBack,
            final DownloadProgressCallback progressCallback) {

        // A null target fails at once on the caller's thread with state 0 and queues no job; the
        // null return means no task id exists.
        if (saveFile == null) {
            if (callBack != null) {
                callBack.onResult(new DownloadResponseEntity(
                        0,
                        "save file is null"));
            }
            return null;
        }

        // The body runs later on a pool thread, so every callback below fires off the caller's
        // thread.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // A task cancelled while still queued exits here without touching the counter or
                // sending any callback.
                if (isCancelled(taskId)) {
                    cancelTask.remove(taskId);
                    return;
                }
                // Counted from here to the finally block below, whatever the outcome.
                setDownloading(true);
                HttpClient httpclient = getHttpClient();
                try {
                    HttpResponse response = httpclient.execute(request);
                    // Cancelled during the request: no callback is sent, but the finally block
                    // still lowers the counter and aborts the request.
                    if (isCancelled(taskId)) {
                        cancelTask.remove(taskId);
                        return;
                    }
                    // Never filled in, so a success result always carries an empty message.
                    String responseJSON = "";
                    int httpCode = response.getStatusLine().getStatusCode();
                    Log.d(TAG, "HTTP CODE:" + httpCode);

                    if (httpCode == 200) {
                        if (response.getEntity() != null) {
                            // Can be -1 when the server sends no length; it is passed to the
                            // progress callback unchanged.
                            long totalSize = response.getEntity()
                                    .getContentLength();
                            if (!saveFile.getParentFile().exists()) {
                                saveFile.getParentFile().mkdirs();
                            }
                            InputStream is = response.getEntity().getContent();
                            // Creates or overwrites the target file, so a partly written earlier
                            // file is replaced. The file is closed however the loop ends.
                            try (FileOutputStream fos = new FileOutputStream(
                                    saveFile)) {
                                int read = 0;
                                byte[] buffer = new byte[4096];
                                long tempsRead = 0;
                                // Copies in 4096-byte chunks; tempsRead is the running total
                                // passed with each progress call, e.g. 12288 after three full
                                // reads.
                                while ((read = is.read(buffer)) != -1) {
                                    if (isCancelled(taskId)) {
                                        // After a cancel the loop stops early. The code below
                                        // drops the success callback, so the partial file is
                                        // left on disk.
                                        break;
                                    }
                                    tempsRead += read;
                                    fos.write(buffer, 0, read);
                                    if (null != progressCallback) {
                                        progressCallback.onProgress(tempsRead,
                                                totalSize);
                                    }
                                }
                            }
                            // With no callback the cancel check here is skipped and the id is
                            // cleared further down instead.
                            if (callBack != null) {
                                // A cancel seen here, including one that broke the copy loop,
                                // returns without a result and clears the id.
                                if (isCancelled(taskId)) {
                                    cancelTask.remove(taskId);
                                    return;
                                }
                                callBack.onResult(new DownloadResponseEntity(
                                        1,
                                        responseJSON));
                            }
                        }
                    } else {
                        // Non-200 replies give state 0 with the body text, or the status line when
                        // there is no body; a cancelled task stays silent.
                        if (callBack != null && !isCancelled(taskId))
                            callBack.onResult(new DownloadResponseEntity(
                                    0,
                                    response.getEntity() == null
                                            ? response.getStatusLine().toString()
                                            : EntityUtils.toString(response.getEntity())));
                    }
                    // Clears any cancel mark for this id once the task has run to a normal end.
                    if (taskId != null) {
                        cancelTask.remove(taskId);
                    }
                } catch (IOException e) {
                    // Network and file errors give state -1 with the exception message, unless the
                    // task was cancelled.
                    if (callBack != null && !isCancelled(taskId))
                        callBack.onResult(new DownloadResponseEntity(
                                -1,
                                e.getMessage()));
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    setDownloading(false);
                    // Aborting shuts down the connection held by this request whether or not its
                    // body was read to the end, so the pooled manager does not stay tied up.
                    if (!request.isAborted()) {
                        request.abort();
                    }
                }
            }
        };
        // Returns at once; since the id is handed back before the job runs, a cancel issued right
        // away is seen by the first check.
        executorService.execute(command);
        return taskId;
    }
}
