/*
 * Holds one one-to-one chat message: the identifiers of both users, a file id, the message and
 * content text, a time string and integer status codes, with plain getters and setters and no
 * checks.
 */
package com.mirotix.ynmessager.greendao.entity;

/** 系统聊天 */
public class Chat {

    /** 消息id */
    private String packetId;

    /** 用户usreNo */
    private String chatUserNo;

    /** 我的usreNo */
    private String myUserNo;

    /** 文件id */
    private String fileId;

    /** 消息类型 */
    private int messageType = -1;

    /** 是否我自己发的 */
    private int isSendMsg = -1;

    /** 消息 */
    private String message;

    /** 内容 */
    private String content;

    /** 时间 */
    private String mTime;

    /** -1 未发送    0 未读   1 已读 */
    private int isReaded = -1;

    /** -1 : 发送失败     0 ：默认    1： 发送成功 */
    private int isSuccess = -1;


    /**
     * Leaves messageType, isSendMsg, isReaded and isSuccess at -1 and every String field null, so
     * until they are set the object reads as unsent and as a failed send.
     */
    public Chat() {
    }

    /**
     * Copies every argument straight into its field, replacing all defaults. Argument order must
     * match the parameter list exactly, since several neighbouring parameters share String or int
     * type and a swap would not be caught by the compiler.
     */
    public Chat(String packetId, String chatUserNo, String myUserNo, String fileId, int messageType, int isSendMsg, String message, String content, String mTime,
                int isReaded, int isSuccess) {

        this.packetId = packetId;
        this.chatUserNo = chatUserNo;
        this.myUserNo = myUserNo;
        this.fileId = fileId;
        this.messageType = messageType;
        this.isSendMsg = isSendMsg;
        this.message = message;
        this.content = content;
        this.mTime = mTime;
        this.isReaded = isReaded;
        this.isSuccess = isSuccess;

    }

    /**
     * Returns null on an object made with the no-argument constructor until a packet id is set.
     */
    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getChatUserNo() {
        return chatUserNo;
    }

    public void setChatUserNo(String chatUserNo) {
        this.chatUserNo = chatUserNo;
    }

    public String getMyUserNo() {
        return myUserNo;
    }

    public void setMyUserNo(String myUserNo) {
        this.myUserNo = myUserNo;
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

    public int getIsSendMsg() {
        return isSendMsg;
    }

    public void setIsSendMsg(int isSendMsg) {
        this.isSendMsg = isSendMsg;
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
     * Time is kept as a String here; nothing in this class parses or checks it.
     */
    public String getMTime() {
        return mTime;
    }

    public void setMTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * Returns -1 on a fresh object; the setter accepts any int without checking it against the -1,
     * 0 and 1 codes.
     */
    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    /**
     * Returns -1 on a fresh object, which the field comment lists as a failed send.
     */
    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }
}
