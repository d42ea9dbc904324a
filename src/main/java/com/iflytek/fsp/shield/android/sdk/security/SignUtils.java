/*
 * Computes the request signature and the body digest used by RequestHelper. hmacSha256Sign joins
 * the present parts with | and signs them using the app secret as the HMAC-SHA256 key. md5Base64
 * hashes the body. Both return Base64 without line breaks.
 */
package com.iflytek.fsp.shield.android.sdk.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    public static String hmacSha256Sign(String appSecret, String uri,
                                        String randomKey, String nonce, String timestamp, String appKey, String contentMd5) {
        try {
            // The order is fixed and empty parts are dropped: uri /a?x=1, no random key, nonce n,
            // timestamp 1, key k and md5 m sign "/a?x=1|n|1|k|m".
            String signContent = joinNonEmpty(new String[]{uri, randomKey, nonce, timestamp, appKey, contentMd5});
            Mac hmacSha256 = Mac.getInstance("HmacSHA256");
            byte[] secretKey = appSecret.getBytes("UTF-8");
            hmacSha256.init(new SecretKeySpec(secretKey, 0, secretKey.length, "HmacSHA256"));
            byte[] sign = hmacSha256.doFinal(signContent.getBytes("UTF-8"));
            return Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String md5Base64(byte[] body) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(body);
            byte[] md5 = md.digest();
            return Base64.encodeToString(md5, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown algorithm MD5");
        }
    }

    // 用"|"连接所有非空的部分
    private static String joinNonEmpty(String[] parts) {
        StringBuilder sbuilder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (CommonUtils.isNotEmpty(parts[i])) {
                sbuilder.append(parts[i]);
                sbuilder.append("|");
            }
        }
        // Cuts the trailing |. If every part is empty, lastIndexOf returns -1, substring throws,
        // and hmacSha256Sign wraps that in a RuntimeException.
        return sbuilder.substring(0, sbuilder.lastIndexOf("|"));
    }

}
