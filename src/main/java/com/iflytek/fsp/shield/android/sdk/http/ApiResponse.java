/*
 * Carries one HTTP result, made up of status code, reason phrase, content type, headers and body,
 * as filled in by ResponseConverter through the setters. ApiClient may replace the body with
 * decrypted bytes before a callback sees it.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * API返回对象
 */
public final class ApiResponse implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String contentType;
    private String statusReasonPhrase;
    private int statusCode;
    /**
     * Stays null until setHeaders is called, and ApiClient reads it when decrypting.
     */
    private Map<String, String> headers;
    private byte[] body;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setStatusReasonPhrase(String statusReasonPhrase) {
        this.statusReasonPhrase = statusReasonPhrase;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public byte[] getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "statusCode=" + statusCode +
                ", contentType='" + contentType + '\'' +
                ", statusReasonPhrase='" + statusReasonPhrase + '\'' +
                ", body=" + Arrays.toString(body) +
                ", headers=" + headers +
                '}';
    }
}
