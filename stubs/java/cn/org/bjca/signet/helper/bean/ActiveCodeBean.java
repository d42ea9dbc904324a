// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): the activation request the app serialises to JSON
// (Gson, by field name) and hands to SignetSDKInstance.register.
package cn.org.bjca.signet.helper.bean;

public class ActiveCodeBean {
    private String version;
    private String operType;
    private String data;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public void setData(String data) {
        this.data = data;
    }
}
