/*
 * Holds a validator plus a message and code; the setters return this so calls chain, as
 * DefaultRules does.
 */
package com.github.lordetia;

/**
 * 规则，包含验证器及提示信息
 */
public class Rule {
    final Validator validator;
    String message;
    int code = 0;

    public Rule(Validator validator) {
        this.validator = validator;
    }

    public Rule setCode(int aCode) {
        code = aCode;
        return this;
    }

    public Rule setMessage(String message) {
        this.message = message;
        return this;
    }
}
