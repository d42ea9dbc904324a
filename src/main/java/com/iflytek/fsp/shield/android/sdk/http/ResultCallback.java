/*
 * Receives one request's outcome: success with the parsed result, a failed response, an exception,
 * download progress, and completion.
 */
package com.iflytek.fsp.shield.android.sdk.http;

/**
 * 请求结果回调，均在主线程调用；T 为响应体解析成的类型
 */
public interface ResultCallback<T> {
    void onHttpDone();

    void onFailed(ApiResponse response);

    void onSuccess(ApiResponse response, T result);

    void onProgress(DownloadProgress progress);

    void onException(Exception exception);
}
