package com.mirotix.ynmessager.bean.p2psession;

import android.text.SpannableString;

/**
 * A chat message as the chat screens show and store it. message holds the JSON body
 * (MessageBodyEntity); time is the send time in epoch milliseconds, as text. Two messages are
 * equal when they are of the same kind and have the same packet id.
 */
public class BaseChatMsgEntity {

    /** The XMPP packet id; it identifies the message for receipts, revocation and updates. */
    private String packetId;
    /** The user number of the other side (one-to-one) or of the sender (group). */
    private String chatUserNo;
    private String senderName;
    /** 1 one-to-one, 2 group, 3 discussion group, 100 project team, 45 and 101 live meeting. */
    private int chatType;
    /** 0 text, 1 image, 2 file, 3 voice, 4 and 5 live meeting, 12 notice, 15 revoked. */
    private int messageType = -1;
    /** 0 sent by me, 1 received. */
    private int isSend = -1;
    /** The JSON body. */
    private String message;
    /** Text shown instead of the body, such as the notice of a revoked message. */
    private String content;
    /** The send time in epoch milliseconds, as text. */
    private String time;
    /** 0 unread, 1 read. */
    private int isReaded = -1;
    /** 0 sent, 1 failed, 2 sending, 10 received, 12 file sent from a computer. */
    private int isSuccess = -1;
    private String fileId;
    /** The live meeting a meeting message belongs to. */
    private String mettingId;
    /** Not 0 when the message mentions (@) the user. */
    private int atiType;
    /** True for a message that is not to be shown. */
    private boolean igNore;
    /** True when the list shows the time above this message. */
    private boolean showTime;
    /** The text as the list last drew it, with its emoticons; dropped when off screen. */
    private transient SpannableString spannableString;

    public BaseChatMsgEntity() {
    }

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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    public int getAtiType() {
        return atiType;
    }

    public void setAtiType(int atiType) {
        this.atiType = atiType;
    }

    public boolean isIgNore() {
        return igNore;
    }

    public void setIgNore(boolean igNore) {
        this.igNore = igNore;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || packetId == null) {
            return false;
        }
        return packetId.equals(((BaseChatMsgEntity) o).packetId);
    }

    @Override
    public int hashCode() {
        return packetId == null ? 0 : packetId.hashCode();
    }
}
