/*
 * Validation that passes null or empty input outright and calls check only for non-empty strings.
 */
package com.github.lordetia;

/**
 * 字符串验证器
 */
public abstract class StringValidator implements Validator {
    @Override
    public final boolean validate(String data) throws Exception {
        // 空串跳过验证
        if (StringUtils2.isEmpty(data)) {
            return true;
        }

        return check(data);
    }

    public abstract boolean check(String data) throws Exception;
}
