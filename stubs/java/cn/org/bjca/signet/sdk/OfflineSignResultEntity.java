// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): offline signing result (only named by the callbacks).
package cn.org.bjca.signet.sdk;

public class OfflineSignResultEntity {
}
