/*
 * Gson fills these fields from the response JSON. isSuccess compares with "1".equals, so a missing
 * status reads as failure and never throws.
 */
package com.iflytek.mobilex.uniform.domain;

import com.google.gson.JsonElement;

/**
 * 统一接口响应；status 为 "1" 表示成功，result 可以是字符串或 JSON
 */
public class ResponseData {

    private String status;
    private String errCode;
    private String errMsg;
    private String method;
    private JsonElement result;

    public boolean isSuccess() {
        return "1".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getMethod() {
        return method;
    }

    public String getResult() {
        if (result == null || result.isJsonNull()) {
            return null;
        }
        // A JSON primitive comes back as its raw text (the string "abc" gives abc, with no
        // quotes); an object or array comes back serialized as JSON text.
        return result.isJsonPrimitive() ? result.getAsString() : result.toString();
    }
}
