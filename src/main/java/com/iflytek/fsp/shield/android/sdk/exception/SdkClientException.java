/*
 * Unchecked exception for client-side SDK errors; its constructors take a message, a cause, or
 * both, and pass them to RuntimeException.
 */
package com.iflytek.fsp.shield.android.sdk.exception;

/**
 * SDK 客户端异常
 */
public class SdkClientException extends RuntimeException {

    public SdkClientException(String message) {
        super(message);
    }

    public SdkClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkClientException(Throwable cause) {
        super(cause);
    }
}
