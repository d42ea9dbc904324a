/*
 * Wraps the logging library's static debug and error calls with a tag fixed at creation, so
 * callers pass only the message.
 */
package com.bramevan.loan.sdk.utils;

import com.iflytek.logger.Logger;

/**
 * 带固定tag的日志
 */
public class TagLogger {

    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger create(String tag) {
        return new TagLogger(tag);
    }

    public void debug(String msg) {
        Logger.debug(tag, msg);
    }

    public void error(String msg) {
        Logger.error(tag, msg);
    }
}
