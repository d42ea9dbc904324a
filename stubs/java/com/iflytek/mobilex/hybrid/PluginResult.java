/*
 * Stand-in for the hybrid web framework's plugin answer (com.iflytek.mobilex.hybrid.PluginResult):
 * a result code, a message, and whether the page's callback stays open for more answers.
 */
package com.iflytek.mobilex.hybrid;

public class PluginResult {

    private final int code;
    private final String message;
    private boolean keepCallback;

    public PluginResult(int code) {
        this(code, Result.getMessage(code));
    }

    public PluginResult(int code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
