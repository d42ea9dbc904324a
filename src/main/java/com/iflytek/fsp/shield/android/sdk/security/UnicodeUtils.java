/*
 * Escapes a string for HTTP header values. Characters up to U+00FF are left unchanged, and every
 * other UTF-16 char is written as a backslash-u escape of four lowercase hex digits.
 */
package com.iflytek.fsp.shield.android.sdk.security;

public class UnicodeUtils {
    private static String unicodePrefix = "\\u";

    private static String toUnicodeEscape(char c) {
        if (c > 255) {
            StringBuilder sb = new StringBuilder();
            sb.append(unicodePrefix);
            // The high and low bytes are each padded to two hex digits: U+4E2D gives 4e2d and
            // U+0100 gives 0100. A surrogate pair becomes two separate escapes.
            String head = Integer.toHexString(c >> 8);
            if (head.length() == 1) {
                sb.append("0");
            }
            sb.append(head);
            String tail = Integer.toHexString(c & 0xFF);
            if (tail.length() == 1) {
                sb.append("0");
            }
            sb.append(tail);
            return sb.toString();
        } else {
            return Character.toString(c);
        }
    }

    public static String escapeUnicode(String str) {
        char[] c = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c.length; i++) {
            sb.append(toUnicodeEscape(c[i]));
        }
        return sb.toString();
    }
}
