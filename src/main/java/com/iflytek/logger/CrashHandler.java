/*
 * Installs itself as the default uncaught-exception handler on the first getInstance call and
 * keeps the previous default. A crash goes to StackTraceHandler first. If it is logged, the
 * process is killed after a short pause; otherwise it passes to the earlier handler.
 */
package com.iflytek.logger;

import android.os.Process;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
  private Thread.UncaughtExceptionHandler defaultHandler;
  private ThrowableHandler handler;
  private static CrashHandler instance;

  private CrashHandler()
  {
    handler = new StackTraceHandler();
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  public static CrashHandler getInstance()
  {
    if (instance == null)
    {
      synchronized (CrashHandler.class)
      {
        if (instance == null)
          instance = new CrashHandler();
      }
    }
    return instance;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex)
  {
    // The process is also killed when the handler declines and no earlier default exists.
    if (!handler.handle(ex) && defaultHandler != null)
    {
      defaultHandler.uncaughtException(thread, ex);
    } else
    {
      //Sleep一会后结束程序
      try
      {
        Thread.sleep(1500);
      } catch (InterruptedException e)
      {
      }
      Process.killProcess(Process.myPid());
      System.exit(1);
    }
  }
}
