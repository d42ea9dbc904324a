/*
 * Configures a signing API client for one gateway from string resources and sends JSON bodies
 * through it as POST requests. init must run before any request is sent, since it fills in the
 * host, ports, keys and async client the inherited send uses. GatewayUploadClient reuses
 * newRequest for multipart bodies.
 */
package com.bramevan.loan.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bramevan.loan.sdk.R;
import com.iflytek.fsp.shield.android.sdk.enums.Method;
import com.iflytek.fsp.shield.android.sdk.http.ApiClient;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.AsyncHttpClient;
import com.iflytek.fsp.shield.android.sdk.http.ResultCallback;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 网关客户端：地址及应用密钥取自资源（loan_gateway_*），请求经签名后以JSON体POST
 */
public class GatewayClient extends ApiClient {

    public void init(Context context, String appId) throws GatewayException {
        Uri gateway = Uri.parse(context.getString(R.string.loan_gateway_url));
        // A URL without a host is rejected before any field is changed.
        if (TextUtils.isEmpty(gateway.getHost())) {
            throw new GatewayException("invalid gateway url: " + gateway);
        }
        this.appId = appId;
        this.appKey = context.getString(R.string.loan_gateway_app_key);
        this.appSecret = context.getString(R.string.loan_gateway_app_secret);
        this.host = gateway.getHost();
        // getPort is -1 when the URL names no port, so 80 applies; an explicit port such as 8080
        // is kept. The HTTPS port is always 443 whatever the URL says.
        this.httpPort = gateway.getPort() > 0 ? gateway.getPort() : 80;
        this.httpsPort = 443;
        this.asyncClient = new AsyncHttpClient();
    }

    /**
     * Every request is a POST; protected so the upload subclass builds its requests the same way.
     */
    protected ApiRequest newRequest(String path, String groupId) {
        return new ApiRequest("HTTP", Method.POST, path, 0, groupId);
    }

    public void postJson(String path, JSONObject parameter, ResultCallback<ApiResponse> callback, String groupId) {
        ApiRequest request = newRequest(path, groupId);
        request.getHeaders().put("Content-Type", "application/json; charset=UTF-8");
        try {
            // A null parameter is sent as "{}".
            request.setBody((parameter == null ? new JSONObject() : parameter).toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure goes to the callback and nothing is sent.
            callback.onException(e);
            return;
        }
        send(request, callback, groupId);
    }
}
