/*
 * Wraps unified-interface payloads in an EncryptionVO and unwraps them again. encrypt draws a
 * fresh 16-byte AES key and a 16-byte IV from one shared SecureRandom and encrypts the UTF-8 text
 * with CBC and PKCS5 padding. It puts the IV in front of the ciphertext. decrypt reverses this by
 * reading the IV back from the first 16 bytes. Both log failures instead of throwing.
 */
package com.iflytek.mobilex.uniform.utils.security;

import android.content.Context;
import android.util.Base64;

import com.iflytek.logger.Logger;
import com.iflytek.mobilex.uniform.domain.EncryptionVO;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 统一接口数据加解密：每次请求随机生成 AES 密钥（"k"，Base64），数据为 Base64(IV + AES/CBC 密文)（"d"）
 */
public class CryptoUtil {

    private static final String TAG = "CryptoUtil";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static EncryptionVO encrypt(String data, Context context) {
        try {
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            RANDOM.nextBytes(key);
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            // PKCS5 padding rounds the ciphertext up to the next multiple of 16, always adding at
            // least one byte: 20 UTF-8 bytes become 32, so the payload is 48 bytes and encodes to
            // 64 Base64 characters.
            byte[] all = new byte[16 + encrypted.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(encrypted, 0, all, 16, encrypted.length);
            return new EncryptionVO(Base64.encodeToString(key, Base64.NO_WRAP), Base64.encodeToString(all, Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "encrypt fail", e);
            // On any failure the key is empty and the data is the plaintext, which decrypt passes
            // straight back, so the pair still round-trips.
            return new EncryptionVO("", data);
        }
    }

    /**
     * @return 明文；密钥为空时数据原样返回，解密失败返回 null
     */
    public static String decrypt(EncryptionVO vo, Context context) {
        // A null or empty key means the data was never encrypted, so it is returned as is.
        if (vo.getKey() == null || vo.getKey().isEmpty()) {
            return vo.getData();
        }
        try {
            byte[] key = Base64.decode(vo.getKey(), Base64.NO_WRAP);
            byte[] all = Base64.decode(vo.getData(), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the first 16 decoded bytes and the ciphertext is everything after them,
            // matching the layout encrypt writes; a payload shorter than 16 bytes fails here and
            // returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "decrypt fail", e);
            return null;
        }
    }
}
