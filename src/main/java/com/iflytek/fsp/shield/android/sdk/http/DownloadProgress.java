package com.iflytek.fsp.shield.android.sdk.http;

/**
 * 响应体下载进度
 */
public class DownloadProgress {
    private final long current;
    private final long total;

    public DownloadProgress(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
