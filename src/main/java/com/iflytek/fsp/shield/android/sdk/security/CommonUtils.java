/*
 * Null-safe emptiness checks for strings, byte arrays and maps, plus a close helper. A null
 * argument is always treated as empty. isEmpty(Map) is the negation of isNotEmpty(Map), so a null
 * map counts as empty.
 */
package com.iflytek.fsp.shield.android.sdk.security;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

public class CommonUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isNotEmpty(byte[] value) {
        return value != null && value.length > 0;
    }

    public static boolean isNotEmpty(Map<?, ?> value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> value) {
        return !isNotEmpty(value);
    }

    /**
     * Only IOException is swallowed; a RuntimeException thrown by close() still reaches the
     * caller, and a null argument does nothing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
