/*
 * Produces six-digit numeric codes by offsetting a bounded draw from one shared SecureRandom
 * instance.
 */
package com.iflytek.fsp.shield.android.sdk.security;

import java.security.SecureRandom;

public class RandomUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    // 六位随机数，范围100000-999999
    public static int randomCode() {
        return 100000 + RANDOM.nextInt(900000);
    }
}
