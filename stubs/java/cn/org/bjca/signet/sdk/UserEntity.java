// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): self-registration user info (only named by the callbacks).
package cn.org.bjca.signet.sdk;

public class UserEntity {
}
