// Stand-in for the Reprint library (com.github.ajalt.reprint.core), not served here: authenticate and cancel,
// on the framework's FingerprintManager (which Robolectric can play).
package com.github.ajalt.reprint.core;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintAuthenticator {
    // the one module this stand-in has: the framework's fingerprint sensor
    private static final int MODULE_TAG = 1;

    private static CancellationSignal cancellation;

    public static void authenticate(final AuthenticationListener listener) {
        cancelAuthentication();
        FingerprintManager manager = Reprint.manager();
        if (!Reprint.isHardwarePresent()) {
            listener.onFailure(AuthenticationFailureReason.HARDWARE_UNAVAILABLE, true,
                    Reprint.systemText("fingerprint_error_hw_not_available"), MODULE_TAG, 0);
            return;
        }
        if (!Reprint.hasFingerprintRegistered()) {
            listener.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true,
                    Reprint.systemText("fingerprint_error_no_fingerprints"), MODULE_TAG, 0);
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        Reprint.log("authenticating");
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    finished(signal);
                    listener.onSuccess(MODULE_TAG);
                }

                @Override
                public void onAuthenticationFailed() {
                    listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false,
                            Reprint.systemText("fingerprint_error_not_match"), MODULE_TAG, 0);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    listener.onFailure(AuthenticationFailureReason.SENSOR_FAILED, false, helpString, MODULE_TAG, helpCode);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    boolean cancelledByApp = signal.isCanceled();
                    finished(signal);
                    if (!cancelledByApp) {
                        listener.onFailure(reasonOf(errorCode), true, errString, MODULE_TAG, errorCode);
                    }
                }
            }, null);
        } catch (SecurityException e) {
            finished(signal);
            Reprint.logException(e, "authenticate");
            listener.onFailure(AuthenticationFailureReason.UNKNOWN, true, e.getMessage(), MODULE_TAG, 0);
        }
    }

    public static void cancelAuthentication() {
        if (cancellation != null) {
            CancellationSignal signal = cancellation;
            cancellation = null;
            signal.cancel();
        }
    }

    private static void finished(CancellationSignal signal) {
        if (cancellation == signal) {
            cancellation = null;
        }
    }

    private static AuthenticationFailureReason reasonOf(int errorCode) {
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
            case FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT:
                return AuthenticationFailureReason.HARDWARE_UNAVAILABLE;
            case FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS:
                return AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                return AuthenticationFailureReason.SENSOR_FAILED;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                return AuthenticationFailureReason.LOCKED_OUT;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                return AuthenticationFailureReason.TIMEOUT;
            default:
                return AuthenticationFailureReason.UNKNOWN;
        }
    }
}
