package com.iflytek.logger;

/**
 * Crash hook for CrashHandler; returning false passes the throwable on.
 */
public interface ThrowableHandler {
    /**
     * Handle throwable.
     * If return true means handler processed the throwable, false otherwise.
     */
    boolean handle(Throwable throwable);
}
