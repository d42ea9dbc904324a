/*
 * Base for validators whose converted input is judged alongside a value and a default read from a
 * ValuePair on each call.
 */
package com.github.lordetia;

/**
 * 组件验证器
 * <p>
 * 将组件的值转换后进行验证。
 */
public abstract class FieldValidator<T> extends ConvertingValidator<T> {
    private ValuePair<T> source;

    public FieldValidator(ValuePair<T> source) {
        this.source = source;
    }

    /**
     * 返回值
     */
    protected final T getValue() {
        // Value maps to the pair's first element, default to its second.
        return source.getFirst();
    }

    /**
     * 返回默认值
     */
    protected final T getDefaultValue(){
        return source.getSecond();
    }

    public Object getValueObject() {
        return getValue();
    }

    public Object getDefaultObject(){
        return getDefaultValue();
    }

}
