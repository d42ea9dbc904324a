/*
 * Receives each ComplaintSubmitTask result on the main thread, from onPostExecute.
 */
package com.bt.ycehome.ui.modules.complaint;

/**
 * ComplaintSubmitTask的回调：操作码和服务端返回的JSON（失败时为null）
 */
public interface ReportCallback {
    void onResult(int code, String result);
}
