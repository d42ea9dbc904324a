/*
 * Checked exception thrown by GatewayClient.init when the configured gateway URL has no host.
 */
package com.bramevan.loan.sdk.utils;

public class GatewayException extends Exception {
    public GatewayException(String message) {
        super(message);
    }
}
