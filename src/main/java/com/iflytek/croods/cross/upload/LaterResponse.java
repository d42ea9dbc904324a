/*
 * Copies the error code, message, method, result and status of a ResponseData into a flat object.
 * PluginUpload serializes it to JSON as the callback payload. A null input returns null.
 */
package com.iflytek.croods.cross.upload;

import com.iflytek.mobilex.uniform.domain.ResponseData;

public class LaterResponse {
    public static final String SUCCESS = "1";
    private String errorCode;
    private String errorMessage;
    private String method;
    private String result;
    private String status;

    public static LaterResponse format(ResponseData data) {
        if (data == null)
            return null;
        LaterResponse result = new LaterResponse();
        result.errorCode = data.getErrCode();
        result.errorMessage = data.getErrMsg();
        result.method = data.getMethod();
        result.result = data.getResult();
        result.status = data.getStatus();
        return result;

    }

}
