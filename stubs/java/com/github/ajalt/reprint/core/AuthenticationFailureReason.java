// Stand-in for the Reprint library (com.github.ajalt.reprint.core), not served here: why a fingerprint check failed.
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    HARDWARE_UNAVAILABLE,
    NO_FINGERPRINTS_REGISTERED,
    SENSOR_FAILED,
    LOCKED_OUT,
    TIMEOUT,
    AUTHENTICATION_FAILED,
    UNKNOWN
}
