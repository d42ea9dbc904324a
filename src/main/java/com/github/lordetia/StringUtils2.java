/*
 * Null or zero-length counts as empty; whitespace-only text does not.
 */
package com.github.lordetia;

/**
 * 字符串判空工具
 */
public final class StringUtils2 {

    public static boolean isEmpty(CharSequence cs) {
        return (cs == null || cs.length() == 0);
    }

}
