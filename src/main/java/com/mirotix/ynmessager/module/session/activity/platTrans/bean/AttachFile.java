package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

/**
 * An uploaded attachment of a published notice.
 */
public class AttachFile {
    private String attachmentId;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
