/*
 * Crypto helpers for the request layer: hex encoding, RSA with a public key given as hex-encoded
 * X.509 bytes, and AES-CBC keyed from a string. A session key string is RSA-encrypted with the
 * server key. The same string, reduced to 16 hex characters by md5Key, keys AES for the payload.
 * Both encrypt methods return Base64 without line breaks, and the decrypt methods expect that
 * Base64 back.
 */
package com.iflytek.fsp.shield.android.sdk.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public class CryptoUtils {

    /**
     * Returns uppercase hex, two characters per byte. Null or empty input returns null rather than
     * an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as FF.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            // Pads single digits: 10 gives A, written as 0A.
            if (hv.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hv);
        }
        return hexString.toString();
    }

    private static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Reads two characters per byte after uppercasing, so lowercase input is accepted. With an odd
     * length the last character is ignored: ABC gives the single byte 0xAB.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        } else {
            hexString = hexString.toUpperCase();
        }
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble comes from the first character and the low nibble from the second:
            // 'A','B' give 10<<4 | 11 = 0xAB.
            bytes[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }

        return bytes;
    }

    /**
     * Expects DER-encoded X.509 SubjectPublicKeyInfo bytes, as produced by hexToBytes from the hex
     * key string.
     */
    public static PublicKey parsePublicKey(byte[] keystoreBytes) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keystoreBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(spec);
    }

    private static String md5Key(String key) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.reset();
        md5.update(key.getBytes("UTF-8"));
        byte[] result = md5.digest();
        StringBuffer sb = new StringBuffer();
        sb.append(CryptoUtils.bytesToHex(result));
        // Keeps characters 8 to 23 of the 32-character hex digest, lowercased. Those 16 ASCII
        // characters become the 16-byte AES-128 key.
        return sb.substring(8, 24).toLowerCase();
    }

    public static String rsaEncrypt(String publicKey, String randomKey) throws Exception {
        Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The hex key is decoded and parsed on every call. PKCS#1 v1.5 padding limits the
        // plaintext to the key size minus 11 bytes.
        encryptCipher.init(Cipher.ENCRYPT_MODE, CryptoUtils.parsePublicKey(CryptoUtils.hexToBytes(publicKey)));
        byte[] encrtypRandomKey = encryptCipher.doFinal(randomKey.getBytes("UTF-8"));
        return Base64.encodeToString(encrtypRandomKey, Base64.NO_WRAP);
    }

    public static String aesEncrypt(String randomKey, byte[] content) throws Exception {
        String md5RandomKey = CryptoUtils.md5Key(randomKey);
        SecretKeySpec skeySpec = new SecretKeySpec(md5RandomKey.getBytes("UTF-8"), "AES");
        // aesDecrypt builds the same 16-byte IV, so only the key string has to be shared between
        // the two sides.
        IvParameterSpec zeroIv = new IvParameterSpec(new byte[16]);
        Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, zeroIv);
        byte[] bytes = encryptCipher.doFinal(content);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String rsaDecrypt(String publicKey, String content) throws Exception {
        Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        encryptCipher.init(Cipher.DECRYPT_MODE, CryptoUtils.parsePublicKey(CryptoUtils.hexToBytes(publicKey)));
        // content is the Base64 text form that rsaEncrypt returns.
        byte[] decrtypRandomKey = Base64.decode(content, Base64.NO_WRAP);
        return new String(encryptCipher.doFinal(decrtypRandomKey), "UTF-8");
    }

    public static byte[] aesDecrypt(String randomKey, byte[] content) throws Exception {
        String md5RandomKey = CryptoUtils.md5Key(randomKey);
        SecretKeySpec skeySpec = new SecretKeySpec(md5RandomKey.getBytes("UTF-8"), "AES");
        IvParameterSpec zeroIv = new IvParameterSpec(new byte[16]);
        Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);
        // content holds Base64 text as bytes, the form aesEncrypt's output is sent in, and is
        // decoded before decryption.
        byte[] decryptAesKey = Base64.decode(content, Base64.NO_WRAP);
        return encryptCipher.doFinal(decryptAesKey);
    }
}
