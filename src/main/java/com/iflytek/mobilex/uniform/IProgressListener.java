package com.iflytek.mobilex.uniform;

/**
 * 上传进度监听
 */
public interface IProgressListener {
    /**
     * @param progress 百分比，0-100
     */
    void onProgress(double progress);
}
