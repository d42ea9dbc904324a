/*
 * Holds a client upgrade record: name, download address, description, upgrade mode and latest
 * version. The fields are filled only through the setters and read back through the getters.
 * MODE_NORMAL and MODE_FORCE are the two values that the updateMode comment describes.
 */
package com.iflytek.croods.cross.update.vo;

public class AppVO {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FORCE = 1;

    private String updateName;
    // 客户端下载地址
    private String updateAddr;
    // 客户端升级描述
    private String updateDesc;
    // 客户端升级模式：0 普通升级，1 强制升级
    private int updateMode;
    // 客户端最新版本号
    private String updateVer;

    public String getUpdateAddr() {
        return updateAddr;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public String getUpdateName() {
        return updateName;
    }

    public String getUpdateVer() {
        return updateVer;
    }

    public void setUpdateAddr(String updateAddr) {
        this.updateAddr = updateAddr;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    /**
     * Stores any int without checking it, so values other than MODE_NORMAL and MODE_FORCE are kept
     * as given.
     */
    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public void setUpdateVer(String updateVer) {
        this.updateVer = updateVer;
    }
}
