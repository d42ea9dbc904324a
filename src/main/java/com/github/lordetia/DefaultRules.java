/*
 * Builds a rule wrapping RequiredValidator with a fixed message and code -1024.
 */
package com.github.lordetia;

public class DefaultRules {
    public static Rule createDefaultRule() {
        return new Rule(new com.github.lordetia.validators.RequiredValidator()).setMessage("此为必填项目").setCode(-1024);
    }
}
