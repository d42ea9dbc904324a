/*
 * Static logging facade that routes each message to up to two sinks. When watcherEnabled is set,
 * it mirrors the message to logcat under a fixed watcher tag, prefixed with the caller's tag. It
 * then writes through native UnicLogger or, only if native output is off and logcatEnabled is set,
 * to logcat under the caller's tag. The flags start false, so nothing is logged until they are
 * set.
 */
package com.iflytek.logger;

public class Logger {
	/**
	 * Package-private, unlike the other flags, so classes in this package can switch native
	 * output.
	 */
	static boolean nativeEnabled;
	private static boolean logcatEnabled;
	private static boolean watcherEnabled;
	
	public static void error(String tag, String msg) {
		if (watcherEnabled)
			android.util.Log.e("iflytek_unic_watcher", tag + ":" + msg);
		
		if (nativeEnabled) {
			UnicLogger.e(tag, msg);
		} else if (logcatEnabled) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void errorWithThrowable(String tag, String msg,
			Throwable throwable) {
		if (watcherEnabled)
			android.util.Log.e("iflytek_unic_watcher", tag + ":" + msg,
					throwable);
		
		if (nativeEnabled) {
			// The native entry points take only strings, so the stack trace is appended as text
			// after a newline.
			UnicLogger.e(tag, msg + "\n"
					+ android.util.Log.getStackTraceString(throwable));
		} else if (logcatEnabled) {
			android.util.Log.e(tag, msg, throwable);
		}
	}

	public static void info(String tag, String msg) {
		if (watcherEnabled)
			android.util.Log.i("iflytek_unic_watcher", tag + ":" + msg);
		
		if (nativeEnabled) {
			UnicLogger.i(tag, msg);
		} else if (logcatEnabled) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void warnWithThrowable(String tag, String msg,
			Throwable throwable) {
		if (watcherEnabled)
			android.util.Log.w("iflytek_unic_watcher", tag + ":" + msg,
					throwable);
		
		if (nativeEnabled) {
			UnicLogger.w(tag, msg + "\n"
					+ android.util.Log.getStackTraceString(throwable));
		} else if (logcatEnabled) {
			android.util.Log.w(tag, msg, throwable);
		}
	}
	
	public static void warn(String tag, String msg) {
		if (watcherEnabled)
			android.util.Log.w("iflytek_unic_watcher", tag + ":" + msg);
		
		if (nativeEnabled) {
			UnicLogger.w(tag, msg);
		} else if (logcatEnabled) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (watcherEnabled)
			android.util.Log.d("iflytek_unic_watcher", tag + ":" + msg);
		
		if (nativeEnabled) {
			UnicLogger.d(tag, msg);
		} else if (logcatEnabled) {
			android.util.Log.d(tag, msg);
		}
	}

	/**
	 * Identical to debug; both log at debug priority.
	 */
	public static void trace(String tag, String msg) {
		if (watcherEnabled)
			android.util.Log.d("iflytek_unic_watcher", tag + ":" + msg);
		
		if (nativeEnabled) {
			UnicLogger.d(tag, msg);
		} else if (logcatEnabled) {
			android.util.Log.d(tag, msg);
		}
	}
}
