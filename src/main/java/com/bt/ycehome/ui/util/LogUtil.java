/*
 * Forwards info messages to Logcat only while the public static flag log is true; any code can
 * switch it off at run time.
 */
package com.bt.ycehome.ui.util;

import android.util.Log;

public class LogUtil {

	public static boolean log = true;
	public static void logInfo(String tag, String msg) {
		if (log) {
			Log.i(tag, msg);
		}
	}
}
