/*
 * Holds one row with no logic: each field has a plain getter and setter. Most codes are kept as
 * text, so checks must compare strings such as "1" or "0" rather than numbers. Unset strings stay
 * null, and unset numbers stay 0 or false.
 */
package com.mirotix.ynmessager.bean.event;

/**
 * A row of OPERATE_MESSAGE_LIST_URL's content: a notice (messageType "1") or a system message ("0");
 * readStatus "0" is unread, emDegree 1 urgent, hasAttachment and hasPic "1" when present.
 */
public class NoticeEventEntity {
    private String senderId;
    /**
     * The only numeric code in the row; it is 0 until set, so a row without it does not carry the
     * urgent value 1.
     */
    private int emDegree;
    private String subject;
    private String msgContent;
    private String msgId;
    /**
     * A text flag, not a boolean: a present attachment is "1", and null means the field was never
     * set.
     */
    private String hasAttachment;
    private String hasPic;
    private String messageType;
    /**
     * Compared as text; any value other than "0", null included, is not the unread code.
     */
    private String readStatus;
    /**
     * Three link fields kept as given, with no checks on their form here.
     */
    private String url;
    private String urlToSource;
    private String urlType;
    /**
     * The publishing window as preformatted text; nothing here parses or orders it.
     */
    private String pubStartTimeStr;
    private String pubEndTimeStr;
    /**
     * The only boolean field; false until setMark is called.
     */
    private boolean mark;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getEmDegree() {
        return emDegree;
    }

    public void setEmDegree(int emDegree) {
        this.emDegree = emDegree;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(String hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getHasPic() {
        return hasPic;
    }

    public void setHasPic(String hasPic) {
        this.hasPic = hasPic;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlToSource() {
        return urlToSource;
    }

    public void setUrlToSource(String urlToSource) {
        this.urlToSource = urlToSource;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getPubStartTimeStr() {
        return pubStartTimeStr;
    }

    public void setPubStartTimeStr(String pubStartTimeStr) {
        this.pubStartTimeStr = pubStartTimeStr;
    }

    public String getPubEndTimeStr() {
        return pubEndTimeStr;
    }

    public void setPubEndTimeStr(String pubEndTimeStr) {
        this.pubEndTimeStr = pubEndTimeStr;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }
}
