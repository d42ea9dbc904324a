/*
 * Receives the events of one call, all delivered on the main thread.
 */
package com.iflytek.fsp.shield.android.sdk.http;

public interface HttpCallback {
    void onHttpDone();

    void onSuccess(ApiResponse response);

    void onProgress(DownloadProgress progress);

    void onException(Exception exception);

    void onFailed(ApiResponse response);
}
