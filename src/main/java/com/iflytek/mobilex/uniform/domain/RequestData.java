/*
 * Request body for the unified interface, built only through createRequestData. Gson serializes
 * method, params and version. requestPath is transient, so Gson leaves it out of the JSON, and it
 * defaults to the "/rest/ms" path until setRequestPath changes it.
 */
package com.iflytek.mobilex.uniform.domain;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;

/**
 * 统一接口请求：方法名、参数及客户端版本；requestPath 只决定请求地址，不随请求体发送
 */
public class RequestData {

    private String method;
    private JsonObject params;
    private String version;
    /**
     * transient keeps this field out of Gson output; callers read it to build the URL.
     */
    private transient String requestPath = "/rest/ms";

    public static RequestData createRequestData(Context context, String method, JsonObject params) {
        RequestData data = new RequestData();
        data.method = method;
        data.params = params;
        try {
            // Reads the app's own versionName; if the package lookup fails, version is an empty
            // string rather than null.
            data.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            data.version = "";
        }
        return data;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }
}
