/*
 * Callbacks that report an unzip's start, percent progress, destination path on success, or
 * failure.
 */
package com.iflytek.croods.zip;

/**
 * 解压进度回调
 */
public interface UnzipListener {
    void start();

    void progress(int percent);

    void success(String destPath);

    void fail();
}
