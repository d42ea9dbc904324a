/*
 * Turns an ApiRequest into an encrypted, signed OkHttp request, mutating the request passed in.
 * encryptRequest, when used, creates a UUID session key, sends it RSA-encrypted in
 * S-Auth-RandomKey, and replaces form, raw or multipart content with an AES-encrypted Base64 body.
 * signRequest fills the path template and the auth headers, then adds an HMAC signature over the
 * path, query and those headers. buildOkHttpRequest finally escapes the headers and builds the
 * body and URL. Signing reads the random-key header and the body MD5, so it must follow encryption
 * and precede buildOkHttpRequest.
 */
package com.iflytek.fsp.shield.android.sdk.security;

import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.MultipartFile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class RequestHelper {
    private static final String TAG = "com.iflytek.fsp.shield.android.sdk.a.d";

    public static ApiRequest encryptRequest(ApiRequest request, String remotePublicKey) {
        try {
            // A fresh UUID string per request is the AES key material; only its RSA-encrypted form
            // is placed in the request.
            String randomKey = UUID.randomUUID().toString();
            String encryptRandomKey = CryptoUtils.rsaEncrypt(remotePublicKey, randomKey);
            request.getHeaders().put("S-Auth-RandomKey", encryptRandomKey);
            // Only one content kind is encrypted, checked in the order form params, raw body,
            // multipart. Every branch leaves the ciphertext as the raw body, and the form and
            // multipart branches clear their source so buildOkHttpRequest sends it.
            if (CommonUtils.isNotEmpty(request.getFormParams())) {
                String queryStr = buildQueryString(request.getFormParams());
                // Form params are first encoded as text such as a=1&b=2, and that text is
                // encrypted.
                String cipher = CryptoUtils.aesEncrypt(randomKey, queryStr.getBytes("UTF-8"));
                request.setFormParams(null);
                request.setBody(cipher.getBytes("UTF-8"));
            } else if (CommonUtils.isNotEmpty(request.getBody())) {
                String cipher = CryptoUtils.aesEncrypt(randomKey, request.getBody());
                request.setBody(cipher.getBytes("UTF-8"));
            } else if (CommonUtils.isNotEmpty(request.getMultiFormParams())) {
                MultipartBody.Builder builder = buildMultipartBody(request);
                MultipartBody body = builder.build();
                Buffer buffer = new Buffer();
                // The multipart body is serialized with its boundary so that its bytes can be
                // encrypted as a whole.
                body.writeTo(buffer);
                byte[] rawBody = buffer.readByteArray();
                String cipher = CryptoUtils.aesEncrypt(randomKey, rawBody);
                // The generated boundary exists only in this body's content type. Copying it into
                // Content-Type lets the server parse the decrypted bytes, and getContentType
                // prefers this header later.
                request.getHeaders().put("Content-Type", body.contentType().toString());
                request.setMultiFormParams(null);
                request.setBody(cipher.getBytes("UTF-8"));
            }

            // With no form, body or multipart content, only the random key header is added.
            return request;
        } catch (Exception e) {
            // Any failure, including a malformed public key, becomes an unchecked
            // SdkClientException.
            throw new SdkClientException("加密失败", e);
        }
    }

    public static ApiRequest signRequest(ApiRequest request, String appKey, String appSecret, String stage) {
        // Path params are substituted first because addSignature signs the final path.
        String path = replacePathParams(request.getPath(), request.getPathParams());
        request.setPath(path);
        request.getHeaders().put("S-Auth-Nonce", UUID.randomUUID().toString());
        request.getHeaders().put("S-Auth-Version", "1");
        request.getHeaders().put("S-Auth-Timestamp", "" + System.currentTimeMillis());
        request.getHeaders().put("S-Auth-GroupId", request.getGroupId());
        request.getHeaders().put("User-Agent", "ShieldAndroidSDK");
        request.getHeaders().put("S-SDK-Version", getSdkVersion());

        // The body MD5 is added only when no form params remain. After encryptRequest, it covers
        // the encrypted Base64 body.
        if (CommonUtils.isEmpty(request.getFormParams()) && CommonUtils.isNotEmpty(request.getBody())) {
            String md5 = SignUtils.md5Base64(request.getBody());
            request.getHeaders().put("S-Content-MD5", md5);
        }

        // The stage is sent but not signed. appKey is sent here and is also part of the signed
        // string.
        request.getHeaders().put("S-Auth-Stage", stage);
        request.getHeaders().put("S-Auth-AppId", appKey);
        addSignature(request, appKey, appSecret);
        return request;
    }

    private static String getSdkVersion() {
        return "1.0.4";
    }

    /**
     * Replaces each [key] marker with its value: /user/[id] with id=7 gives /user/7. Values are
     * inserted as they are, without URL encoding.
     */
    private static String replacePathParams(String path, Map<String, String> pathParams) {
        if (pathParams == null) {
            return path;
        }

        String pathTemp = path;
        for (String key : pathParams.keySet()) {
            String paramKey = "[" + key + "]";
            String paramValue = pathParams.get(key);
            pathTemp = pathTemp.replace(paramKey, paramValue);
        }

        return pathTemp;
    }

    /**
     * Anything other than exactly HTTPS, including null, gives http.
     */
    private static String getScheme(String scheme) {
        if ("HTTPS".equals(scheme)) {
            return "https://";
        } else {
            return "http://";
        }
    }

    public static Request buildOkHttpRequest(ApiRequest request, Object tag) {
        // An explicit Content-Type header wins, so the multipart boundary set by encryptRequest
        // survives.
        String contentType = getContentType(request);
        RequestBody body = null;
        // Same precedence as encryptRequest. With none of the three content kinds the body stays
        // null, which OkHttp accepts only for methods without a body, such as GET.
        if (CommonUtils.isNotEmpty(request.getFormParams())) {
            body = RequestBody.create(MediaType.parse(contentType), buildQueryString(request.getFormParams()));
        } else if (CommonUtils.isNotEmpty(request.getBody())) {
            body = RequestBody.create(MediaType.parse(contentType), request.getBody());
        } else if (CommonUtils.isNotEmpty(request.getMultiFormParams())) {
            MultipartBody.Builder builder = buildMultipartBody(request);
            body = builder.build();
        }

        // Values are escaped in place in the request's own header map. Characters above U+00FF
        // become backslash-u escapes, so Chinese text is sent as escape text.
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            if (null != entry.getValue()) entry.setValue(encodeValue(entry.getValue()));
        }

        Headers headers = Headers.of(request.getHeaders());

        String url = buildUrl(request);
        return new Request.Builder()
                .method(request.getMethod().getValue(), body)
                .url(url)
                .headers(headers)
                .tag(tag)
                .build();
    }

    private static void addSignature(ApiRequest request, String appKey, String appSecret) {
        String uri = request.getPath();
        // The signed URI uses the same query string buildUrl appends, built from the same map, so
        // both see the same parameter order.
        String querys = buildQueryString(request.getQuerys());
        if (CommonUtils.isNotEmpty(querys)) {
            uri =  uri + "?" + querys;
        }

        // Missing headers come back null and joinNonEmpty skips them, so a request without
        // encryption or without a body MD5 is signed without those parts.
        String randomKey = request.getHeaders().get("S-Auth-RandomKey");
        String nonce = request.getHeaders().get("S-Auth-Nonce");
        String timestamp = request.getHeaders().get("S-Auth-Timestamp");
        String contentMd5 = request.getHeaders().get("S-Content-MD5");

        String signature = SignUtils.hmacSha256Sign(appSecret, uri, randomKey, nonce, timestamp, appKey, contentMd5);
        request.getHeaders().put("S-Auth-Signature", signature);
    }

    private static String buildUrl(ApiRequest request) {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(getScheme(request.getScheme()));
        sbUrl.append(request.getHost());
        sbUrl.append(":");
        sbUrl.append(request.getPort());
        sbUrl.append(request.getPath());

        String querys = buildQueryString(request.getQuerys());
        if (CommonUtils.isNotEmpty(querys)) {
            sbUrl.append("?");
            sbUrl.append(querys);
        }

        return sbUrl.toString();
    }

    /**
     * Keys are appended as they are and only values are URL-encoded, with spaces becoming +. Order
     * follows the map's iteration order, and a null or empty map gives an empty string.
     */
    private static String buildQueryString(Map<String, String> querys) {
        StringBuilder sbQuery = new StringBuilder();
        try {
            if (querys != null && querys.size() > 0) {
                boolean firstFlag = true;
                Set<String> fields = querys.keySet();
                for (String key : fields) {
                    if (firstFlag) {
                        firstFlag = false;
                    } else {
                        sbQuery.append("&");
                    }

                    sbQuery.append(key);
                    sbQuery.append("=");
                    sbQuery.append(URLEncoder.encode(querys.get(key), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new SdkClientException(e);
        }

        return sbQuery.toString();
    }

    private static String encodeValue(String header) {
        return UnicodeUtils.escapeUnicode(header);
    }

    /**
     * Each entry becomes one form-data part. byte[] values become an octet-stream part with only a
     * name, and MultipartFile values carry a name, a filename and the file's own content type. Any
     * other value type aborts with SdkClientException.
     */
    private static MultipartBody.Builder buildMultipartBody(ApiRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, Object> params = request.getMultiFormParams();
        Set<String> fields = params.keySet();
        for (String key : fields) {
            Object object = params.get(key);
            Headers headers;
            RequestBody body;
            if (object instanceof byte[]) {
                byte[] bytes = (byte[]) object;
                headers = Headers
                        .of("Content-Disposition", String.format("form-data; name=\"%s\"", key));
                body = RequestBody.create(MediaType.parse("application/octet-stream; charset=UTF-8"), bytes);
            } else if (object instanceof MultipartFile) {
                MultipartFile multipartFile = (MultipartFile) object;
                headers = Headers.of("Content-Disposition",
                        String.format("form-data; name=\"%s\";filename=\"%s\"", key, multipartFile.getFileName()));
                body = RequestBody.create(MediaType.parse(multipartFile.getContentType()), multipartFile.getFile());
            } else {
                throw new SdkClientException("Assemble request body error.");
            }

            builder.addPart(headers, body);
        }

        return builder;
    }

    /**
     * Precedence: explicit Content-Type header, then any non-null body (an empty body included),
     * then non-empty form params, then non-empty multipart params, and otherwise JSON.
     */
    private static String getContentType(ApiRequest request) {
        String contentType = request.getHeaders().get("Content-Type");
        if (contentType != null) {
            return contentType;
        }

        if (request.getBody() != null) {
            return "application/octet-stream; charset=UTF-8";
        }

        if (request.getFormParams() != null && request.getFormParams().size() > 0) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }

        if (request.getMultiFormParams() != null && request.getMultiFormParams().size() > 0) {
            return "multipart/form-data";
        }

        return "application/json; charset=UTF-8";
    }
}
