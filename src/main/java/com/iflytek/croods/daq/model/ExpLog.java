/*
 * Holds one captured exception: its class name, message, stack frames as strings, capture time,
 * extra key/value data, package name, app version and a database row id. build fills the exception
 * fields from a Throwable, while the id constructor is used when a stored row is read back. The
 * remaining fields are set through setters by the crash delegate and the data source. expTime
 * defaults to the moment the object is created. The id is transient, so Java serialization leaves
 * it out, as do serializers that honor that modifier.
 */
package com.iflytek.croods.daq.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抓取捕获的异常信息
 */

public class ExpLog {
    /**
     * Stays 0 unless the object was built from a database row through the id constructor.
     */
    private transient long id;
    /**
     * 异常名
     */
    private String expName;
    /**
     * 异常名描述
     */
    private String expMsg;
    private List<String> expStack;
    private long expTime = System.currentTimeMillis();
    private HashMap<String, String> extraData;
    /** 进程为崩溃的包名 */
    private String packageName;
    /** app版本号 */
    private String appVersion;

    public ExpLog() {
    }

    public ExpLog(long id) {
        this.id = id;
    }

    /**
     * The name is the fully qualified class name, such as java.lang.NullPointerException, and the
     * message may be null. Each stack frame becomes its StackTraceElement text, in order. expStack
     * is left null only if getStackTrace returns null.
     */
    public static ExpLog build(Throwable ex) {
        final ExpLog expLog = new ExpLog();
        expLog.setExpName(ex.getClass().getName());
        expLog.setExpMsg(ex.getMessage());
        expLog.setExpTime(System.currentTimeMillis());

        StackTraceElement[] arr = ex.getStackTrace();
        if (null != arr) {
            final List<String> retObj = new ArrayList<String>();
            for (StackTraceElement ste : arr) {
                retObj.add(ste.toString());
            }
            expLog.setExpStack(retObj);
        }

        return expLog;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getExpMsg() {
        return expMsg;
    }

    public String getExpName() {
        return expName;
    }

    public List<String> getExpStack() {
        return expStack;
    }

    public long getExpTime() {
        return expTime;
    }

    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setExpMsg(String expMsg) {
        this.expMsg = expMsg;
    }

    public void setExpName(String expName) {
        this.expName = expName;
    }

    public void setExpStack(List<String> expStack) {
        this.expStack = expStack;
    }

    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    public void setExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // The id appears in this text even though it is transient, which helps match a log to its
        // database row.
        return "ExpLog{" +
                "id=" + id +
                ", expName='" + expName + '\'' +
                ", expMsg='" + expMsg + '\'' +
                ", expStack=" + expStack +
                ", expTime=" + expTime +
                ", extraData=" + extraData +
                ", packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
