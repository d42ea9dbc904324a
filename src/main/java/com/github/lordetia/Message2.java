package com.github.lordetia;

/**
 * 错误消息获取器
 * <p/>
 * 推荐使用{@link MessageFactory}创建。
 */
public interface Message2 {
    /**
     * Returns the error text to show when validation fails.
     */
    String getText();
}
