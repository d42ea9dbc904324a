/*
 * Like FieldValidator, but the value shown to subclasses comes from a ValueSupplier, calling get
 * afresh on each getValue.
 */
package com.github.lordetia;

/**
 * 获取器验证器
 * <p>
 * 将函数获取的对象转换后进行验证。
 */
public abstract class SupplierValidator<T> extends ConvertingValidator<T> {
    private ValueSupplier<T> source;

    public SupplierValidator(ValueSupplier<T> source) {
        this.source = source;
    }

    /**
     * 返回值
     */
    protected final T getValue() {
        return source.get();
    }

    public Object getValueObject() {
        return getValue();
    }
}
