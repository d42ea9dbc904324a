package com.github.lordetia;

/**
 * 支持将数据转换后验证
 *
 * @param <T> 转换的目标类型
 */
public abstract class ConvertingValidator<T> extends StringValidator {
    @Override
    public boolean check(String data) throws Exception {
        // Only non-empty strings reach this point. Whatever convert returns, including null, goes
        // straight to test.
        return test(convert(data));
    }

    /**
     * 将字符串转换为指定类型对象。
     *
     * @param data 要转换的字符串
     */
    protected abstract T convert(String data);

    /**
     * 对象测试
     *
     * @param data 要测试的数据
     */
    protected abstract boolean test(T data);
}
