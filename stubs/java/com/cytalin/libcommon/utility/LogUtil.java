// Stand-in for the face-liveness SDK's common library (com.cytalin.libcommon): logging, onto android.util.Log.
package com.cytalin.libcommon.utility;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
