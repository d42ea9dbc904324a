/*
 * Names where a request parameter goes: query, form, path, header or multipart form.
 */
package com.iflytek.fsp.shield.android.sdk.enums;

/**
 * 请求参数的位置
 */
public enum ParamPosition {
    QUERY,
    FORM,
    PATH,
    HEADER,
    MULTIFORM
}
