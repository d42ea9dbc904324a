/*
 * Stand-in for the hybrid web framework's file URLs (com.iflytek.mobilex.hybrid.CrossFileURL): a
 * page names local files as crossfile:// (or file://) URLs.
 */
package com.iflytek.mobilex.hybrid;

public class CrossFileURL {

    public static final String SCHEME = "crossfile://";

    public static String toNativeString(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(SCHEME)) {
            return url.substring(SCHEME.length());
        }
        if (url.startsWith("file://")) {
            return url.substring("file://".length());
        }
        return url;
    }
}
