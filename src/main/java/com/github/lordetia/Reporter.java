package com.github.lordetia;

/**
 * Implementations receive the message getter, not its text, plus any extra text.
 */
public interface Reporter {
    /**
     * 报告一条消息。
     *
     * @param messageKey 消息获取器
     * @param args       附加文本
     */
    void report(Message2 messageKey, String args);
}
