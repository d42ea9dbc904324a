/*
 * Groups one upgrade answer: the client upgrade record, a ResourceVO list and the server's latest
 * update time. Until set, these read as null, null and -1, so -1 marks a time that was never
 * filled.
 */
package com.iflytek.croods.cross.update.vo;

import java.util.List;

/**
 * 升级信息 V 对象
 * 
 */
public class UpgradeVO {

    // 应用升级信息
    private AppVO appVO = null;
    // 资源升级信息
    private List<ResourceVO> resVOs = null;
    // 服务端最新升级时间
    private long latestUpdateTime = -1;
    public AppVO getAppVO() {
        return appVO;
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public List<ResourceVO> getResVOs() {
        return resVOs;
    }

    public void setAppVO(AppVO appVO) {
        this.appVO = appVO;
    }

    public void setLatestUpdateTime(long latestUpdateTime) {
        this.latestUpdateTime = latestUpdateTime;
    }

    public void setResVOs(List<ResourceVO> resVOs) {
        this.resVOs = resVOs;
    }
}
