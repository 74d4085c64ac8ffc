/*
 * Holds one discussion group chat message: group, sender and file identifiers, the message and
 * content text, a time string, status codes, a meeting id and an @ marker, with plain getters and
 * setters and no checks. Its fields and constructor order match GroupChat, but the defaults
 * differ: here mTime starts as "00" and isSuccess as 0, instead of null and -1.
 */
package com.mirotix.ynmessager.greendao.entity;

/** 讨论组聊天消息 */
public class DiscussionChat {

    /** 消息id */
    private String packetId;

    /** 群组id */
    private String groupId;

    /** 群用户Id */
    private String chatUserNo;

    /** 用户姓名 */
    private String senderName;

    /** 文件id */
    private String fileId;

    /** 消息类型 */
    private int messageType = -1;

    /** 是否是我发送的 */
    private int isSend = -1;

    /** 消息 */
    private String message;

    /** 内容 */
    private String content;

    /** 时间 */
    private String mTime = "00";

    /** -1 未发送    0 未读   1 已读 */
    private int isReaded = -1;

    /** -1 : 发送失败     0 ：默认    1： 发送成功 */
    private int isSuccess = 0;

    /** 会议id */
    private String mettingId;

    /** 是否被@ */
    private int atiType = 0;

    /**
     * Leaves messageType, isSend and isReaded at -1, isSuccess and atiType at 0, mTime at "00" and
     * every other String null.
     */
    public DiscussionChat() {
    }

    /**
     * Copies all fourteen arguments positionally with no checks; argument order must follow the
     * parameter list, since many neighbouring parameters share String or int type.
     */
    public DiscussionChat(String packetId, String groupId, String chatUserNo, String senderName, String fileId, int messageType, int isSend, String message, String content,
                          String mTime, int isReaded, int isSuccess, String mettingId, int atiType) {

        this.packetId = packetId;
        this.groupId = groupId;
        this.chatUserNo = chatUserNo;
        this.senderName = senderName;
        this.fileId = fileId;
        this.messageType = messageType;
        this.isSend = isSend;
        this.message = message;
        this.content = content;
        this.mTime = mTime;
        this.isReaded = isReaded;
        this.isSuccess = isSuccess;
        this.mettingId = mettingId;
        this.atiType = atiType;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChatUserNo() {
        return chatUserNo;
    }

    public void setChatUserNo(String chatUserNo) {
        this.chatUserNo = chatUserNo;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns -1 on a fresh object, before any sender flag is set.
     */
    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns "00" for an object built with the no-argument constructor until a time is set.
     */
    public String getMTime() {
        return mTime;
    }

    public void setMTime(String mTime) {
        this.mTime = mTime;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    /**
     * Accepts any int; the -1, 0 and 1 meanings are documented only on the field.
     */
    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMettingId() {
        return mettingId;
    }

    /**
     * The meeting id stays null unless it is supplied.
     */
    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    public int getAtiType() {
        return atiType;
    }

    /**
     * Stores the @ value as given; the default is 0.
     */
    public void setAtiType(int atiType) {
        this.atiType = atiType;
    }
}
