/*
 * Process-wide entry point that turns a RequestData into an HTTP call through VolleyWrapper. It
 * builds the URL from the stored base URL and the request path, serializes the request to JSON,
 * optionally encrypts it, and sends it as a k/d pair. init must run first, because it creates the
 * Volley queue and sets the base URL and the encryption and mock flags that every later call
 * reads. parseResponse turns a raw reply string back into a ResponseData. The blocking pair
 * syncHttpPost and getSyncResponse does the same by waiting on a future.
 */
package com.iflytek.mobilex.uniform;

import android.content.Context;

import com.iflytek.logger.Logger;
import com.iflytek.mobilex.uniform.domain.EncryptionVO;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.uniform.utils.security.CryptoUtil;
import com.iflytek.mobilex.utils.JsonUtil;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @描述 服务端接口封装
 */

public class ServerAPI {

    private static final String TAG = "ServerAPI";
    private static ServerAPI instance;
    private Context context = null;
    private String baseUrl = null;
    private boolean encryptionEnabled;// 服务端接口数据是否加密
    private boolean mockEnabled;// 客户端是否获取模拟数据接口

    private ServerAPI() {
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists. The second test inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static ServerAPI getInstance() {
        if (instance == null) {
            synchronized (ServerAPI.class) {
                if (instance == null) {
                    instance = new ServerAPI();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String baseUrl, boolean encryptionEnabled) {
        init(context, baseUrl, encryptionEnabled, false);
    }

    public void init(Context context, String baseUrl, boolean encryptionEnabled, boolean mockEnabled) {
        VolleyWrapper.init(context);
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // component.
        this.context = context.getApplicationContext();
        if (baseUrl.endsWith("/rest/ms")) {
            // indexOf finds the first occurrence, so if the suffix text appears twice, everything
            // from the first one onward is dropped.
            this.baseUrl = baseUrl.substring(0, baseUrl.indexOf("/rest/ms"));
        } else if (baseUrl.endsWith("/rest/ms/")) {
            this.baseUrl = baseUrl.substring(0, baseUrl.indexOf("/rest/ms/"));
        } else {
            this.baseUrl = baseUrl;
        }

        this.encryptionEnabled = encryptionEnabled;
        this.mockEnabled = mockEnabled;
    }

    public void httpUpload(RequestData requestData, Map<String, List<File>> fileMaps,
                           VolleyWrapper.IResponseListener listener) {
        httpUpload(requestData, fileMaps, listener, null);
    }

    /**
     * Uploads send k and d as separate form fields next to the files rather than as one encoded
     * body. The progress listener may be null.
     */
    public void httpUpload(RequestData requestData, Map<String, List<File>> fileMaps, VolleyWrapper.IResponseListener listener,
                           IProgressListener progressListener) {
        String url = buildUrl(requestData);
        Map<String, String> params = buildRequestParams(requestData);
        VolleyWrapper.httpUpload(url, fileMaps, params, listener, progressListener);
    }

    public void httpUpload(RequestData requestData, Map<String, List<File>> fileMaps, int timeoutMs,
                           VolleyWrapper.IResponseListener listener, IProgressListener progressListener) {
        String url = buildUrl(requestData);
        Map<String, String> params = buildRequestParams(requestData);
        VolleyWrapper.httpUpload(url, fileMaps, params, timeoutMs, listener, progressListener);
    }

    /**
     * The callback receives the raw response text; pass it to parseResponse to get a ResponseData.
     */
    public void httpPost(RequestData requestData, VolleyWrapper.IResponseListener listener) {
        String url = buildUrl(requestData);
        String postStr = encodeRequest(requestData);
        VolleyWrapper.httpPost(url, postStr, listener);
    }

    public void httpPost(RequestData requestData, int timeoutMs, VolleyWrapper.IResponseListener listener) {
        String url = buildUrl(requestData);
        String postStr = encodeRequest(requestData);
        VolleyWrapper.httpPost(url, postStr, null, timeoutMs, listener);
    }

    /**
     * 阻塞式请求
     *
     * @param timeoutSeconds 等待超时
     */
    public ResponseData getSyncResponse(RequestFuture future, int timeoutSeconds) {
        // Null here means the wait timed out, was interrupted or the request failed, and all three
        // reach the caller as a null ResponseData.
        String result = (String) VolleyWrapper.getSyncResponse(future, timeoutSeconds);
        if (result == null) {
            return null;
        }
        return parseResponse(result);
    }

    /**
     * 阻塞式发起http POST请求
     *
     * @return 阻塞式请求相应结果
     */
    public RequestFuture syncHttpPost(RequestData requestData) {
        // Returns at once with a future; the request is already queued, and getSyncResponse is
        // what blocks.
        String url = buildUrl(requestData);
        String postStr = encodeRequest(requestData);
        return VolleyWrapper.syncHttpPost(url, postStr);
    }

    /**
     * 对请求包进行加密
     */
    private String encodeRequest(RequestData requestData) {
        String postStr = JsonUtil.toJson(requestData);
        Logger.info(TAG, "request:" + postStr);
        Map<String, String> req = new HashMap<>();

        // With encryption on, k carries the key from CryptoUtil and d the encrypted data. With it
        // off, k is sent empty and d holds the plain JSON, so both fields are present either way.
        if (encryptionEnabled) {
            EncryptionVO encryptionData = CryptoUtil.encrypt(postStr, context);
            String key = encryptionData.getKey();
            req.put("k", key);
            // / d 请求字段的值为字符串类型
            String data = encryptionData.getData();
            postStr = data;
        } else {
            req.put("k", "");
        }
        req.put("d", postStr);
        String enPostStr = new String(encodeForm(req, "utf-8"));

        return enPostStr;
    }

    /**
     * Produces key=value pairs, each followed by '&', in HashMap iteration order, so field order
     * is not fixed. For example, {k:"", d:"a b"} can give k=&d=a+b&.
     */
    private byte[] encodeForm(Map<String, String> notEncodeData, String encoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            Set<Map.Entry<String, String>> entries = notEncodeData.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), encoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + encoding, uee);
        }
    }

    /**
     * Same k/d derivation as encodeRequest, but the pair is returned as a map for the multipart
     * form instead of being URL-encoded.
     */
    private Map<String, String> buildRequestParams(RequestData requestData) {
        String postStr = JsonUtil.toJson(requestData);
        Logger.info(TAG, "request:" + postStr);
        Map<String, String> params = new HashMap<>();

        if (encryptionEnabled) {
            EncryptionVO encryptionData = CryptoUtil.encrypt(postStr, context);
            String key = encryptionData.getKey();
            params.put("k", key);
            // / d 请求字段的值为字符串类型
            String data = encryptionData.getData();
            postStr = data;
        } else {
            params.put("k", "");
        }
        params.put("d", postStr);

        return params;
    }

    /**
     * 处理收到的数据
     */
    public ResponseData parseResponse(String result) {
        // The reply is first read as an EncryptionVO envelope; a null from that parse ends here
        // with null.
        EncryptionVO reqInfo = JsonUtil.fromJson(result, EncryptionVO.class);
        if (reqInfo == null) {
            return null;
        }

        String data;
        // Decryption follows the same flag used for requests. Without it, the envelope's data
        // field is taken as the ResponseData JSON itself.
        if (encryptionEnabled) {
            data = CryptoUtil.decrypt(reqInfo, context);
        } else {
            data = reqInfo.getData();
        }
        return JsonUtil.fromJson(data, ResponseData.class);
    }

    private String buildUrl(RequestData requestData) {
        // 每个接口区分mock跟普通接口
        String url;
        // Mock mode appends /mock to every path except /rest/ms/sys, which always goes to the real
        // endpoint.
        if (mockEnabled && !"/rest/ms/sys".equals(requestData.getRequestPath())) {
            // ex. 127.0.0.1:8081/rest/ms/client/login/mock
            url = baseUrl + requestData.getRequestPath() + "/mock";
        } else {
            // ex. 127.0.0.1:8081/rest/ms/client/login
            url = baseUrl + requestData.getRequestPath();
        }
        return url;
    }
}
