/*
 * Scrambles a string with a key that SignBuilder derives from pass, and reverses the process.
 * encode repeats the key characters cyclically up to the data length, adds each data char to the
 * key char at the same index, and Base64-encodes the bytes of the result. decode Base64-decodes
 * the input as UTF-8, rebuilds the same repeated key and subtracts, adding 256 whenever the data
 * char is below the key char.
 */
package com.bt.ycehome.ui.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StringCipher {
    // 加密
    public static String encode(String data, String pass) {
        pass = new SignBuilder(pass).build();

        int length = data.length();
        int passLen = pass.length();
        char pwd = 0;
        String pwdArr = "";
        int key = 0;
        for (int i1 = 0; i1 < length; i1++) {
            if (key == passLen)
                key = 0;

            pwd = pass.charAt(key);
            pwdArr += pwd;
            key++;
        }
        String b = "";
        char[] abyte2 = data.toCharArray();
        char[] chars = pwdArr.toCharArray();
        for (int i2 = 0; i2 < length; i2++) {
            // Example: data 'A' (65) with key char 'b' (98) gives 163. The sum is not reduced
            // modulo anything, so it can exceed 255.
            int b1 = Integer.valueOf(abyte2[i2]) + Integer.valueOf(chars[i2]);
            b += (char)b1;
        }
        // getBytes uses the platform default charset, so any char above 127 becomes a multi-byte
        // sequence before Base64.
        return Base64.encodeToString(b.getBytes(), Base64.NO_WRAP);
    }

    // 解密
    public static String decode(String data, String pass) {
        pass = new SignBuilder(pass).build();

        String b = "";
        try {
            data = new  String(Base64.decode(data, Base64.NO_WRAP),"utf-8");
            char[] charData = data.toCharArray();

            int length = data.length();
            int passLen = pass.length();
            char pwd = 0;
            String pwdArr = "";
            int key = 0;
            for (int i = 0; i < length; i++) {
                if (key == passLen)
                    key = 0;
                pwd = pass.charAt(key);
                pwdArr += pwd;
                key++;
            }

            char[] decodePwd = pwdArr.toCharArray();

            for (int i = 0; i < length; i++) {
                // Tracing the encode example: 163 is not below 98, so 163 - 98 = 65 gives 'A'. A
                // data char of 10 against key char 98 gives 10 + 256 - 98 = 168.
                if (Integer.valueOf(charData[i]) < Integer.valueOf(decodePwd[i])) {
                    b += (char) (Integer.valueOf(charData[i]) + 256 - Integer.valueOf(decodePwd[i]));
                } else {
                    b += (char) (Integer.valueOf(charData[i]) - Integer.valueOf(decodePwd[i]));
                }
            }
            return b;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Reached only if the UTF-8 charset is unsupported; the caller then receives null
            // instead of a string.
            return null;
        }

    }
}
