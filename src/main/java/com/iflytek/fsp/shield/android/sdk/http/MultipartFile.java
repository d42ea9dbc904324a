/*
 * Wraps a file for a multipart form field together with the file name and content type to send.
 * ApiRequest.addParam stores instances unchanged under MULTIFORM.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import java.io.File;

public class MultipartFile {
    private File file;
    private String fileName;
    private String contentType;

    /**
     * The name defaults to file.getName(), so a null file throws NullPointerException here.
     */
    public MultipartFile(File file) {
        this(file, file.getName());
    }

    public MultipartFile(File file, String fileName) {
        // The default content type is a generic octet-stream declared as UTF-8.
        this(file, fileName, "application/octet-stream; charset=UTF-8");
    }

    public MultipartFile(File file, String fileName, String contentType) {
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public File getFile() {
        return this.file;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String toString() {
        return "MultipartFile{file=" + this.file + ", fileName=\'" + this.fileName + '\'' + ", contentType=\'" + this.contentType + '\'' + '}';
    }
}
