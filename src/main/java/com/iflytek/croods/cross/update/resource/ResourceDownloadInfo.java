/*
 * Immutable holder passed to ResourceHandler: the resources to fetch, the temporary directory for
 * archives, the directory to unzip into, and the update time reported back on success.
 */
package com.iflytek.croods.cross.update.resource;

import com.iflytek.croods.cross.update.vo.ResourceVO;

import java.util.List;

public class ResourceDownloadInfo {

    private List<ResourceVO> resVos;
    private long lastUpdateTime;
    private String resourceDir;
    private String destinationDir;

    /**
     * The list is stored as given, not copied, so changes made by the caller are visible to the
     * download thread.
     */
    public ResourceDownloadInfo(List<ResourceVO> vos, long time, String resourceDir, String destinationDir) {
        resVos = vos;
        this.lastUpdateTime = time;
        this.resourceDir = resourceDir;
        this.destinationDir = destinationDir;
    }

    public String getDestinationDir() {
        return destinationDir;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<ResourceVO> getResVos() {
        return resVos;
    }

    public String getResourceDir() {
        return resourceDir;
    }

}
