package com.mirotix.ynmessager.bean.offline;

/**
 * The params of a chat-history request (ReqIQ, namespace com:mirotix:chathistory, action 2),
 * sent as JSON: the chat, and how many messages from before sendTime the server should return.
 */
public class HistoryMsg {

    /** 1 one-to-one, 2 group (the chat screens of groups and project teams both ask with 2). */
    private int chatType;
    /** The other side's user number, or the group's id. */
    private String chatId;
    /** "yyyy-MM-dd HH:mm:ss.SSS": messages sent before it; "" for the newest ones. */
    private String sendTime;
    /** At most this many messages, as text. */
    private String msgCount;

    public HistoryMsg() {
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }
}
