package com.github.lordetia;

/**
 * 值对，用于{@link FieldValidator}
 */
public interface ValuePair<T> {
    /**
     * 第一个值
     */
    T getFirst();

    /**
     * 第二个值
     */
    T getSecond();
}
