/*
 * Holds one validation verdict and its message, both set once in final public fields.
 */
package com.github.lordetia;

final class Result2 {
    /***
     * 验证结果
     */
    public final boolean valid;

    /**
     * 相应的提示信息
     */
    public final String message;

    public Result2(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }
}
