/*
 * Holds one downloaded file as a plain record. The constructors fill ten fields, and each getter
 * or setter reads or writes one of them without checks, so nulls and any int value are kept as
 * given. The three constants name values only for fileSource and isSend. size and dataTime are
 * text, so callers must parse them themselves.
 */
package com.mirotix.ynmessager.greendao.entity;

/**
 * A downloaded file record. dataTime holds epoch milliseconds as text.
 */
public class DownLoadFile {

    /** fileSource of an attachment of a notice */
    public static final int FILE_SOURCE_NOTICE = 4;
    /** fileSource of a file of a live meeting */
    public static final int FILE_SOURCE_LIVE = 5;
    /** isSend when it is not known who sent the file */
    public static final int IS_UNKOWN = -1;

    private Long id;
    private String packetId;
    private String fileId;
    private String fileName;
    private int fileType;
    private int fileSource;
    private int isSend;
    private String sendUserNo;
    private String size;
    /**
     * Because this is text, it sorts by characters: "9" sorts after "10", so compare parsed
     * numbers rather than the strings.
     */
    private String dataTime;

    /**
     * Leaves id and every String null and the int fields at 0, so isSend starts at 0, not
     * IS_UNKOWN (-1), until it is set.
     */
    public DownLoadFile() {
    }

    /**
     * Assigns each argument to the field of the same name. fileType, fileSource and isSend are
     * three ints in a row, so swapping them still compiles but stores wrong values.
     */
    public DownLoadFile(Long id, String packetId, String fileId, String fileName, int fileType, int fileSource, int isSend, String sendUserNo, String size, String dataTime) {
        this.id = id;
        this.packetId = packetId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSource = fileSource;
        this.isSend = isSend;
        this.sendUserNo = sendUserNo;
        this.size = size;
        this.dataTime = dataTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPacketId() {
        return this.packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileSource() {
        return this.fileSource;
    }

    public void setFileSource(int fileSource) {
        this.fileSource = fileSource;
    }

    public int getIsSend() {
        return this.isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public String getSendUserNo() {
        return this.sendUserNo;
    }

    public void setSendUserNo(String sendUserNo) {
        this.sendUserNo = sendUserNo;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDataTime() {
        return this.dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

}
