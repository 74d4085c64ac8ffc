package com.mirotix.ynmessager.bean.p2psession;

/**
 * An image or file attached to a message body.
 */
public class MessageImageEntity {

    /** The tag that ties the attachment to the message text (the key of its img tag). */
    private String fileId;
    /** The key the file store gave the upload. */
    private String key;
    private String name;
    /** Size in bytes, as text. */
    private String size;
    private String downloadUrl;
    /** Where the file is on this device, for the sender. */
    private String sdcardPath;

    public MessageImageEntity() {
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }
}
