// Stand-in for the face-liveness SaaS client (com.cytalin.liveness.sample.libsaasclient): the access id and key the
// client identifies itself with.
package com.cytalin.liveness.sample.libsaasclient.datatype;

public class AccessInfo {
    private static final AccessInfo INSTANCE = new AccessInfo();

    public static AccessInfo getInstance() {
        return INSTANCE;
    }

    public AccessInfo setAccessInfo(String accessId, String accessKey) {
        return this;
    }
}
