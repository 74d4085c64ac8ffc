package com.mirotix.ynmessager.bean.offline;

/**
 * A revoked message: which chat, and the packet id of the message. It is the resp of a revoke
 * request (ReqIQ com:mirotix:chathistory, action 5) and the content of the notice the other
 * members get.
 */
public class Revocation {

    /** The group's id, or the other side's user number. */
    private String chatId;
    /** 1 one-to-one, 2 group, 3 discussion group, 100 project team. */
    private int chatType;
    /** The packet id of the revoked message. */
    private String msgId;

    public Revocation() {
    }

    public Revocation(String chatId, int chatType, String msgId) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "Revocation{chatId=" + chatId + ", chatType=" + chatType + ", msgId=" + msgId + "}";
    }
}
