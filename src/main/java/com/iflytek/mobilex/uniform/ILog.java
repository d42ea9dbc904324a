/*
 * Logging hook that prints a message under a tag.
 */
package com.iflytek.mobilex.uniform;

/**
 * 日志输出
 */
public interface ILog {
    void print(String tag, String str);
}
