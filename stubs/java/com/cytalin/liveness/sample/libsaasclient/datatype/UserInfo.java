// Stand-in for the face-liveness SaaS client (com.cytalin.liveness.sample.libsaasclient): the user a check is made for.
package com.cytalin.liveness.sample.libsaasclient.datatype;

public class UserInfo {
    public UserInfo(String userId, AccessInfo accessInfo) {
    }
}
