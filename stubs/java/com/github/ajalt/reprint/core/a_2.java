// Stand-in for the Reprint library (com.github.ajalt.reprint.core), not served here: AuthenticationListener,
// under the names the callers use.
package com.github.ajalt.reprint.core;

public interface a_2 {
    /** onSuccess(moduleTag) */
    void a(int moduleTag);

    /** onFailure(failureReason, fatal, errorMessage, moduleTag, errorCode) */
    void a(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag,
            int errorCode);
}
