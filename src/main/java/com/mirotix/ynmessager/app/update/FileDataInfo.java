package com.mirotix.ynmessager.app.update;

/** The package file of a version: its size, its download address and its path on the server (the name is its last part). */
public class FileDataInfo {

    private long size;
    private String fileURLMappingId;
    private String basePath;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileURLMappingId() {
        return fileURLMappingId;
    }

    public void setFileURLMappingId(String fileURLMappingId) {
        this.fileURLMappingId = fileURLMappingId;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
}
