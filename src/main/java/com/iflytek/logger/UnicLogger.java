/*
 * Native log calls, one per priority, used by Logger when native output is on.
 */
package com.iflytek.logger;

public class UnicLogger
{
  //系统日志相关
  static native void e(String tag, String msg);
  static native void i(String tag, String msg);
  static native void w(String tag, String msg);
  static native void d(String tag, String msg);
}
