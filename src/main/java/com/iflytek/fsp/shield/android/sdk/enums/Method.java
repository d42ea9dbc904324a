/*
 * HTTP method constants; each carries its name as a string through getValue().
 */
package com.iflytek.fsp.shield.android.sdk.enums;

/**
 * HTTP 请求方法
 */
public enum Method {
    POST("POST");

    private final String value;

    Method(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
