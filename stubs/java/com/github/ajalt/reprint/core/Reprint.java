// Stand-in for the Reprint library (com.github.ajalt.reprint.core), not served here: set-up and the device checks,
// on the framework's FingerprintManager.
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;

public class Reprint {
    public interface Logger {
        void log(String message);

        void logException(Throwable throwable, String module);
    }

    private static Context appContext;
    private static Logger logger;

    public static void initialize(Context context, Logger logger) {
        appContext = context.getApplicationContext();
        Reprint.logger = logger;
    }

    public static boolean isHardwarePresent() {
        FingerprintManager manager = manager();
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            logException(e, "isHardwareDetected");
            return false;
        }
    }

    public static boolean hasFingerprintRegistered() {
        FingerprintManager manager = manager();
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            logException(e, "hasEnrolledFingerprints");
            return false;
        }
    }

    static FingerprintManager manager() {
        return appContext == null ? null : (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** The framework's own text for a fingerprint message, by its resource name. */
    static CharSequence systemText(String name) {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier(name, "string", "android");
        return id == 0 ? null : system.getText(id);
    }

    static void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    static void logException(Throwable throwable, String module) {
        if (logger != null) {
            logger.logException(throwable, module);
        }
    }
}
