/*
 * Builds the parameter map for an authorization request and turns it into a URL query string plus
 * an RSA signature over the same sorted parameters. Both outputs sort keys the same way. The
 * signature covers the raw values, while the query string carries URL-encoded ones.
 */
package com.bt.ycehome.ui.alipay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝授权登录的请求参数与签名
 */
public class SignUtil {

    /** 授权请求参数 */
    public static Map<String, String> buildSignMap(String pid, String appId, String targetId, boolean rsa2) {
        // TreeMap keeps keys in String order, e.g. apiname before app_id before app_name.
        Map<String, String> params = new TreeMap<>();
        params.put("apiname", "com.alipay.account.auth");
        params.put("method", "alipay.open.auth.sdk.code.get");
        params.put("app_id", appId);
        params.put("app_name", "mc");
        params.put("biz_type", "openservice");
        params.put("pid", pid);
        params.put("product_id", "APP_FAST_LOGIN");
        params.put("scope", "kuaijie");
        params.put("target_id", targetId);
        params.put("auth_type", "AUTHACCOUNT");
        // Must match the rsa2 flag later passed to signParams, which picks the digest.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return params;
    }

    /** 按键排序，值做URL编码后拼成 key=value&key=value */
    public static String toQueryString(Map<String, String> params) {
        return join(params, true);
    }

    /** 用私钥对排序后的原文签名，返回 sign=URL编码后的签名 */
    public static String signParams(Map<String, String> params, String privateKey, boolean rsa2) {
        String sign = "";
        try {
            // The key string must be Base64 of a PKCS#8 RSA private key.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(join(params, false).getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line; its '+', '/' and '=' characters are then
            // URL-encoded by encode.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + encode(sign);
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts any map type, so callers may pass a HashMap.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Null values are written as empty, giving key= in the output.
            String value = entry.getValue() == null ? "" : entry.getValue();
            // Only values are encoded; keys go in unchanged.
            sb.append(entry.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
