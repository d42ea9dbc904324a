/*
 * Wraps a fixed string in an anonymous Message2 whose getText returns that same string every call.
 */
package com.github.lordetia;

public class MessageFactory {
    /**
     * 创建一个Message实现
     *
     * @param text 错误消息
     * @return 错误消息获取器
     */
    public static Message2 of(final String text) {
        return new Message2() {
            @Override
            public String getText() {
                return text;
            }
        };
    }
}
