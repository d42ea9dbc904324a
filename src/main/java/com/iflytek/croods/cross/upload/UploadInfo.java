/*
 * Carries the result of parsing upload files: File lists grouped by key, a state that is 0 while
 * nothing failed, or 1 or 2 after a missing or oversized file, and the failing path kept in
 * errorMsg.
 */
package com.iflytek.croods.cross.upload;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadInfo {
    public static final int STATE_FILE_NOT_EXIST = 1;
    public static final int STATE_FILE_OVER_LIMIT = 2;
    private Map<String, List<File>> files = new HashMap<>();
    private String errorMsg;
    private int infoState = 0;

    public void addFiles(String method, List<File> list) {
        // Putting the same key again replaces its earlier list.
        files.put(method, list);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, List<File>> getFiles() {
        return files;
    }

    public int getInfoState() {
        return infoState;
    }

    public boolean isSuccess() {
        return infoState == 0;
    }

    public void notExist(String path) {
        setResultInfo(STATE_FILE_NOT_EXIST, path);
    }

    public void overSize(String path) {
        setResultInfo(STATE_FILE_OVER_LIMIT, path);
    }

    public void setResultInfo(int resultState, String msg) {
        // Both fields are overwritten, so only the last failure recorded is kept.
        this.infoState = resultState;
        this.errorMsg = msg;
    }
}
