/*
 * Computes the MD5 digest of the text given at construction as lowercase hex and caches it in
 * sign. getSign computes it on first use, and build recomputes it on every call.
 */
package com.bt.ycehome.ui.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：签名原文的MD5（32位小写十六进制），也是StringCipher的密钥
 */
public class SignBuilder {
    private String plaintext;
    private String sign;

    public SignBuilder(String plaintext) {
        this.plaintext = plaintext;
    }

    public String build() {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 bytes make non-ASCII text produce the same digest on every device.
            byte[] digest = md.digest(plaintext.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte non-negative, and %02x pads it to two digits
                // (0x0a becomes "0a"), so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            sign = hex.toString();
            return sign;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform. If either is missing, the checked
            // exception is rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public String getSign() {
        if (sign == null) {
            build();
        }
        return sign;
    }
}
