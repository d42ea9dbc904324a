package com.github.lordetia;

/**
 * 值提供器，用于{@link SupplierValidator}
 */
public interface ValueSupplier<T> {
    /**
     * 返回值
     */
    T get();
}
