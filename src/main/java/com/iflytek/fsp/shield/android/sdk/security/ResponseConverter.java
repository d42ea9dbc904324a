/*
 * Copies an OkHttp Response into the SDK's ApiResponse: status code, reason phrase, Content-Type,
 * body and headers. The one-argument form reads the body itself and so consumes the response
 * stream. The two-argument form stores bytes the caller has already obtained.
 */
package com.iflytek.fsp.shield.android.sdk.security;

import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class ResponseConverter {

    public static ApiResponse convertResponse(Response response) throws IOException {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatusCode(response.code());
        apiResponse.setContentType(response.header("Content-Type"));
        // bytes() reads the whole body into memory and consumes it, so it can be called only once
        // per response.
        apiResponse.setBody(response.body().bytes());
        apiResponse.setStatusReasonPhrase(response.message());
        apiResponse.setHeaders(new HashMap<String, String>());
        // Headers.get returns the last value for a name, so a header that repeats keeps only one
        // entry.
        for (String key : response.headers().names()) {
            apiResponse.getHeaders().put(key, response.headers().get(key));
        }
        return apiResponse;
    }

    public static ApiResponse convertResponse(Response response, byte[] rawBody) throws IOException {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatusCode(response.code());
        apiResponse.setContentType(response.header("Content-Type"));
        apiResponse.setBody(rawBody);
        apiResponse.setStatusReasonPhrase(response.message());
        apiResponse.setHeaders(new HashMap<String, String>());
        for (String key : response.headers().names()) {
            apiResponse.getHeaders().put(key, response.headers().get(key));
        }
        return apiResponse;
    }
}
