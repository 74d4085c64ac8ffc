package com.mirotix.ynmessager.bean.groupsession;

import java.util.Date;

/**
 * A file shared in a project team, as the shared-files list shows it.
 */
public class SharedFile {

    /** The file's id in the file store. */
    private String id;
    private String name;
    /** Size in bytes. */
    private long size;
    /** The user number of who uploaded it. */
    private String owner;
    /** The name of who uploaded it. */
    private String ownerName;
    private Date uploadTime;
    /** The upload time as a number, for the download list. */
    private long upTime;

    public SharedFile() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }
}
