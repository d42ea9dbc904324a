package com.github.lordetia;

/**
 * 验证器
 */
public interface Validator {

    /**
     * 执行验证。
     *
     * @param str  要验证的数据
     * @return 是否验证通过
     */
    boolean validate(String str) throws Exception;
}
