package com.mirotix.ynmessager.module.session.bean;

import java.io.File;
import java.io.Serializable;

/**
 * An attachment of a notice: as the detail lists it (attachmentId, attachmentName, size) or as it is
 * being uploaded (file; isSuccess 0 waiting, 1 failed, 2 uploaded).
 */
public class PlatAttachFileItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String attachmentId;
    private String attachmentName;
    private String size;
    private File file;
    private int isSuccess;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }
}
