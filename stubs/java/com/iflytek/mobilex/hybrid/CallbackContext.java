/*
 * Stand-in for the hybrid web framework's callback (com.iflytek.mobilex.hybrid.CallbackContext):
 * one page call's answer channel. Safe from any thread; the answer is delivered into the page on
 * the UI thread, once, unless a result keeps the callback open.
 */
package com.iflytek.mobilex.hybrid;

import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

public class CallbackContext {

    private final String callbackId;
    private final BaseWebActivity activity;
    private boolean finished;

    public CallbackContext(String callbackId, BaseWebActivity activity) {
        this.callbackId = callbackId;
        this.activity = activity;
    }

    public void success() {
        sendPluginResult(new PluginResult(Result.SUCCESS));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(Result.SUCCESS, message));
    }

    public void result(int code, Object... args) {
        sendPluginResult(new PluginResult(code, Result.getMessage(code, args)));
    }

    public void sendPluginResult(PluginResult result) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = !result.getKeepCallback();
        }
        activity.sendResult(callbackId, result);
    }
}
