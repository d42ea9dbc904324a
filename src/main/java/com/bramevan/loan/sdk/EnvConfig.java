/*
 * Maps an integer environment code to a readable name: 0, 1 and 2 get fixed labels, and any other
 * value returns "unknown".
 */
package com.bramevan.loan.sdk;

public class EnvConfig {

    public static class EnvNames {

        public static String nameOf(int env) {
            switch (env) {
                case 0:
                    return "publish";

                case 1:
                    return "normal_dev";

                case 2:
                    return "fast_dev";
            }
            return "unknown";
        }

    }
}
