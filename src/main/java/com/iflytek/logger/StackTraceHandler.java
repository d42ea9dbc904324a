/*
 * Logs a throwable's stack traces as an error under a fixed crash tag and returns true; null is
 * declined with false.
 */
package com.iflytek.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceHandler implements ThrowableHandler
{
  @Override
  public boolean handle(Throwable throwable)
  {
    if (throwable == null)
    {
      return false;
    }
    
    StringBuffer exceptionMsg = new StringBuffer();
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    
    Throwable causeThrowable = throwable;
    // Walks the cause chain, printing each throwable's trace one after another into the same
    // buffer.
    do
    {
      causeThrowable.printStackTrace(printWriter);
      causeThrowable = causeThrowable.getCause();
    }
    while (null != causeThrowable);
    
    printWriter.close();
    exceptionMsg.append(stringWriter.toString());
    
    Logger.error("CROODS_CRASH", exceptionMsg.toString());
    return true;
  }

}
