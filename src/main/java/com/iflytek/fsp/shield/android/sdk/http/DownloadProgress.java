/*
 * Progress value handed to ResultCallback.onProgress, built from current and total counts.
 */
package com.iflytek.fsp.shield.android.sdk.http;

/**
 * 响应体下载进度
 */
public class DownloadProgress {
    public DownloadProgress(long current, long total) {
    }
}
