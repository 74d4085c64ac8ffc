package com.mirotix.ynmessager.module.live.item;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;

/**
 * A meeting file: a pre-meeting file (beforeFileFastDfs) or a record (recordFileFastDfs), as the
 * server lists it ({fileId, fileName, size, uploadId}), or a local file on its way up.
 */
public class LiveInfoFile implements Serializable {
    private String fileId;
    private String fileName;
    private long size;
    /** The user number of the uploader. */
    private String uploadId;
    /** The row kind in the records list: 1 a stored record, 2 a local file being uploaded. */
    private int type;
    /** Upload state of a local file: 0 waiting, 1 failed, 2 done. */
    private int isSuccess;
    /** The local file to upload; not sent to the server. */
    private File file;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    @JSONField(serialize = false)
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @JSONField(serialize = false)
    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    @JSONField(serialize = false)
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
