/*
 * Sends an ApiRequest asynchronously and hands the result to a typed ResultCallback. send first
 * calls prepareRequest to fill in host and port and to run the request through RequestHelper's
 * encrypt and sign steps. It then passes the request to asyncClient together with a
 * caller-supplied key object. The anonymous HttpCallback relays every event to the caller's
 * callback, skipping the relay when that callback is null. Successful and failed responses are
 * decrypted before they are relayed, and successful bodies are also parsed.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;
import com.iflytek.fsp.shield.android.sdk.security.CommonUtils;
import com.iflytek.fsp.shield.android.sdk.security.CryptoUtils;
import com.iflytek.fsp.shield.android.sdk.security.RequestHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ApiClient {
    private static final String TAG = "com.iflytek.fsp.shield.android.sdk.http.d";

    /**
     * appId, appKey and appSecret are passed unchanged to RequestHelper.signRequest for every
     * request.
     */
    protected String appId;
    protected String appKey;
    protected String appSecret;

    /**
     * Used twice: as the key for encrypting authType 1 requests, and for RSA-decrypting the random
     * key sent back in their responses.
     */
    protected String encryptionKey;
    protected String host;
    protected int httpPort;
    protected int httpsPort;

    /**
     * No value is assigned in this class, yet send dereferences it, so it must be set before send
     * is called.
     */
    protected AsyncHttpClient asyncClient;

    /**
     * The scheme match is exact and case-sensitive, so "http" or any other scheme leaves the
     * request's port unchanged.
     */
    private ApiRequest prepareRequest(ApiRequest request) {
        request.setHost(this.host);
        if ("HTTP".equals(request.getScheme())) {
            request.setPort(this.httpPort);
        } else if ("HTTPS".equals(request.getScheme())) {
            request.setPort(this.httpsPort);
        }

        ApiRequest encryptedRequest = request;

        // Only authType 1 goes through encryptRequest; every auth type is signed.
        if (request.getAuthType() == 1){
            encryptedRequest = RequestHelper.encryptRequest(request, this.encryptionKey);
            return RequestHelper.signRequest(encryptedRequest, this.appId, this.appKey, this.appSecret);
        }else {
            return RequestHelper.signRequest(request, this.appId, this.appKey, this.appSecret);
        }
    }
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Only authType 1 is decrypted, and only when both the S-Auth-RandomKey header and the body
     * are non-empty; otherwise the response comes back untouched.
     */
    private ApiResponse decryptResponse(ApiResponse response, int authType){
        if(authType == 1){
            // 先解密对称密钥，再用其解密响应体
            String encryptRandomKey = response.getHeaders().get("S-Auth-RandomKey");
            if(CommonUtils.isNotEmpty(encryptRandomKey) && CommonUtils.isNotEmpty(response.getBody())){
                try {
                    response.setBody(CryptoUtils.aesDecrypt(
                            CryptoUtils.rsaDecrypt(this.encryptionKey, encryptRandomKey), response.getBody()));
                }catch (Exception e){
                    // Because HttpCallback events are posted to the main looper, this exception
                    // surfaces on the main thread from onSuccess or onFailed.
                    throw new SdkClientException("解密失败", e);
                }

            }
        }
        return response;
    }

    /**
     * A null request returns immediately without invoking any callback method;
     * encryptedSymmetricKey is forwarded to AsyncHttpClient.execute.
     */
    public <T> void send(final ApiRequest request, final ResultCallback<T> callback, Object encryptedSymmetricKey) {
        if (request == null) {
            return;
        }
        this.prepareRequest(request);

        this.asyncClient.execute(request, new HttpCallback() {
            private T parseBody(ApiResponse response) {
                byte[] bytes = response.getBody();
                // The target type is the first type argument of the first interface declared by
                // the callback's own class, so for an anonymous class implementing X<User> the
                // body is parsed as User.
                ParameterizedType parameterizedType = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]);
                Type type = parameterizedType.getActualTypeArguments()[0];
                T parsedObject = null;
                try {
                    String jsonString = new String(bytes, "UTF-8");
                    // When the type is String the UTF-8 text is returned as is; any decoding or
                    // JSON error is logged and yields null instead of throwing.
                    parsedObject = type == String.class ? (T) jsonString
                            : (T) JSON.parseObject(jsonString, type);
                } catch (Exception ex) {
                    log(ex.getMessage());
                }

                return parsedObject;
            }

            @Override
            public void onHttpDone() {
                if (callback != null) {
                    callback.onHttpDone();
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (callback != null) {
                    //解密
                    response = decryptResponse(response, request.getAuthType());
                    callback.onSuccess(response, this.parseBody(response));
                }
            }

            @Override
            public void onProgress(DownloadProgress progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onException(Exception exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }

            @Override
            public void onFailed(ApiResponse response) {
                if (callback != null) {
                    //解密
                    response = decryptResponse(response, request.getAuthType());
                    callback.onFailed(response);
                }
            }
        }, encryptedSymmetricKey);
    }
}
