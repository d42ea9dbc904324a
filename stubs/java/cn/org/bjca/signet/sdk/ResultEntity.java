// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): the result of an SDK call; status "0000" is success.
package cn.org.bjca.signet.sdk;

public class ResultEntity {
    private final String status;
    private final String msspID;

    ResultEntity(String status, String msspID) {
        this.status = status;
        this.msspID = msspID;
    }

    public String getStatus() {
        return status;
    }

    public String getMsspID() {
        return msspID;
    }
}
