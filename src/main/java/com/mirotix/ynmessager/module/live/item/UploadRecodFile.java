/*
 * Pairs a meeting id with the recorded files uploaded for it, plus a type code that starts at 1
 * unless setType changes it; getters return the stored references unchanged.
 */
package com.mirotix.ynmessager.module.live.item;

import java.util.List;

public class UploadRecodFile {
    private String mettingId;//	录像对应的会议ID
    private List<LiveInfoFile> recordFileFastDfs;//	上传录像FastDfs文件路径
    private int type = 1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    public List<LiveInfoFile> getRecordFileFastDfs() {
        return recordFileFastDfs;
    }

    public void setRecordFileFastDfs(List<LiveInfoFile> recordFileFastDfs) {
        this.recordFileFastDfs = recordFileFastDfs;
    }
}
