/*
 * Runs an ApiRequest through OkHttp's asynchronous queue. It buffers a successful body while
 * reporting download progress, and delivers every HttpCallback event on the Android main thread.
 * The network callbacks run on OkHttp's threads, so each notify method posts a Runnable to
 * mainHandler, and events arrive in the order they were posted. In every outcome onHttpDone is
 * posted before onSuccess, onFailed or onException. Progress events are posted while the body is
 * read, so they arrive before onHttpDone.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.fsp.shield.android.sdk.security.CommonUtils;
import com.iflytek.fsp.shield.android.sdk.security.RequestHelper;
import com.iflytek.fsp.shield.android.sdk.security.ResponseConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {
    private static final String TAG = "com.iflytek.fsp.shield.android.sdk.http.b";
    /**
     * Bound to the main looper so that every callback runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient httpClient = null;

    public AsyncHttpClient() {
        //设置OkHttp链接超时时长
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect, read and write timeouts are each 60 seconds; setHttpClient can replace this
        // client, and later execute calls then use the new one.
        clientBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS) //连接超时
                .readTimeout(60000,TimeUnit.MILLISECONDS) //读取超时
                .writeTimeout(60000,TimeUnit.MILLISECONDS); //写入超时
        this.httpClient = clientBuilder.build();
    }
    /**
     * Posts one Runnable per call. Each read fills at most 1024 bytes, so a 10240-byte body
     * triggers at least 10 posts.
     */
    private void notifyProgress(final long current,
                                final long total,
                                final HttpCallback callback) {

        final DownloadProgress progress = new DownloadProgress(current, total);

        mainHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    log("do downloadProgress");
                    callback.onProgress(progress);
                }
            }
        });
    }

    private void notifyDone(final ApiRequest request, final HttpCallback callback) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    log("do onHttpDone");
                    callback.onHttpDone();
                }
            }
        });
    }

    private void notifySuccess(final ApiRequest request,
                               final HttpCallback callback,
                               final ApiResponse response) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    log("do onSuccess");
                    callback.onSuccess(response);
                }
            }
        });
    }

    private void notifyException(final ApiRequest request,
                                 final HttpCallback callback,
                                 final Exception exception) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    log("do onException");
                    callback.onException(exception);
                }
            }
        });
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    private void notifyFailed(final ApiRequest request,
                              final HttpCallback callback,
                              final ApiResponse response) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    log("do onFailed");
                    callback.onFailed(response);
                }
            }
        });
    }

    public void execute(final ApiRequest request, final HttpCallback callback, Object encryptKey) {
        //okhttp 异步
        final Request okHttpRequest = RequestHelper.buildOkHttpRequest(request, encryptKey);
        Call call = this.httpClient.newCall(okHttpRequest);


        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure posts onHttpDone followed by onException; when e is null
                // only onHttpDone is posted.
                notifyDone(request, callback);
                if (e != null) {
                    notifyException(request, callback, e);
                } else {
                    //todo e也可能是空
                    if (!call.isCanceled()) {
                        log("can not cancel request!");
                    }
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer = new byte[1024];
                long current = 0;
                InputStream inputStream = null;
                String encoding = response.header("Transfer-Encoding");
                boolean isChunked = false;

                // Chunked bodies report no progress and keep total at 0, because their length is
                // not known ahead.
                if (CommonUtils.isNotEmpty(encoding) && encoding.equals("chunked")) {
                    isChunked = true;
                }
                long total = 0;
                if (!isChunked) {
                    // contentLength can be -1 when the length is unknown; progress is then
                    // reported with total -1, and the short-read check below never fires.
                    total = response.body().contentLength();
                }
                ByteArrayOutputStream bodyStream = null;
                try {
                    // A non-2xx response is converted without reading the body here, and
                    // onHttpDone is posted before onFailed; the return still runs the finally
                    // block.
                    if (!response.isSuccessful()) {
                        // 访问失败
                        notifyDone(request, callback);
                        ApiResponse apiResponse = ResponseConverter.convertResponse(response);
                        notifyFailed(request, callback, apiResponse);
                        return;
                    }
                    inputStream = response.body().byteStream();
                    // 长度未知时为 -1，不能作为初始容量
                    bodyStream = new ByteArrayOutputStream((int) Math.max(total, 0));

                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        bodyStream.write(buffer, 0, read);
                        if (!isChunked) {
                            current += read;
                            // With a total of 2048, progress goes 1024/2048 and then 2048/2048
                            // when each read returns a full buffer.
                            notifyProgress(current, total, callback);
                        }
                    }
                    bodyStream.flush();
                    // When fewer bytes arrive than announced, a final total/total event still
                    // pushes progress to completion.
                    if (!isChunked && current < total) {
                        log("excepted: " + total + " but only received: " + current);
                        notifyProgress(total, total, callback);
                    }

                    notifyDone(request, callback);
                    //成功返回
                    ApiResponse apiResponse = ResponseConverter.convertResponse(response, bodyStream.toByteArray());
                    notifySuccess(request, callback, apiResponse);
                } catch (IOException e) {
                    // On a read error onHttpDone is posted before onException, as in onFailure.
                    notifyDone(request, callback);
                    notifyException(request, callback, e);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early failure return.
                    response.body().close();
                    CommonUtils.closeQuietly(inputStream);
                    CommonUtils.closeQuietly(bodyStream);
                }
            }
        });
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
