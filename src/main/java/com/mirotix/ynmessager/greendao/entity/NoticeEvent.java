/*
 * Holds one notice or system message as a plain record, which Java serialization copies whole when
 * it is handed between screens. Each getter and setter reads or writes one field without checks,
 * so nulls are kept as given. Flags come in two forms: hasAttachment and hasPic are text, isRead
 * and mark are booleans, and emDegree is an int.
 */
package com.mirotix.ynmessager.greendao.entity;

import java.io.Serializable;

/**
 * A notice or system message. Passed to the main screen as an Intent extra, hence Serializable.
 * emDegree 1 marks an emergency; hasPic and hasAttachment are "1" when present.
 */
public class NoticeEvent implements Serializable {

    /**
     * Keeping this at 1L lets a stream written before a compatible field change still be read,
     * with new fields at their defaults. Changing it makes reading older streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field type here (String, Long, Date and primitives) is Serializable. A field of a
     * non-serializable type would make writing the object fail with NotSerializableException.
     */
    private Long id;
    private String userNo;
    private String userName;
    private String receiver;
    private String title;
    private String message;
    private String content;
    private String msgId;
    /**
     * Defaults to 0, which is not 1, so an event built with the no-arg constructor counts as no
     * emergency.
     */
    private int emDegree;
    /**
     * Starts as null, not "0", with the no-arg constructor, so a check written as
     * "1".equals(hasAttachment) copes with both cases.
     */
    private String hasAttachment;
    private String hasPic;
    private String messageType;
    private boolean isRead;
    private boolean mark;
    private String url;
    private String urlToSource;
    private String urlType;
    /**
     * The publication start and end are kept as text and never parsed here, so ordering or range
     * checks must parse them first.
     */
    private String pubStartTimeStr;
    private String pubEndTimeStr;
    private java.util.Date timeStamp;

    public NoticeEvent() {
    }

    /**
     * Assigns each argument to the field of the same name. The run of seven Strings from userNo to
     * msgId means a swapped pair still compiles and stores the wrong text.
     */
    public NoticeEvent(Long id, String userNo, String userName, String receiver, String title, String message, String content, String msgId, int emDegree, String hasAttachment, String hasPic, String messageType, boolean isRead, boolean mark, String url, String urlToSource, String urlType, String pubStartTimeStr, String pubEndTimeStr, java.util.Date timeStamp) {
        this.id = id;
        this.userNo = userNo;
        this.userName = userName;
        this.receiver = receiver;
        this.title = title;
        this.message = message;
        this.content = content;
        this.msgId = msgId;
        this.emDegree = emDegree;
        this.hasAttachment = hasAttachment;
        this.hasPic = hasPic;
        this.messageType = messageType;
        this.isRead = isRead;
        this.mark = mark;
        this.url = url;
        this.urlToSource = urlToSource;
        this.urlType = urlType;
        this.pubStartTimeStr = pubStartTimeStr;
        this.pubEndTimeStr = pubEndTimeStr;
        this.timeStamp = timeStamp;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserNo() {
        return this.userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReceiver() {
        return this.receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getEmDegree() {
        return this.emDegree;
    }

    public void setEmDegree(int emDegree) {
        this.emDegree = emDegree;
    }

    public String getHasAttachment() {
        return this.hasAttachment;
    }

    public void setHasAttachment(String hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getHasPic() {
        return this.hasPic;
    }

    public void setHasPic(String hasPic) {
        this.hasPic = hasPic;
    }

    public String getMessageType() {
        return this.messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Named getIsRead rather than isIsRead, while mark uses isMark. JavaBeans introspection still
     * sees both as boolean properties, named isRead and mark.
     */
    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isMark() {
        return this.mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlToSource() {
        return this.urlToSource;
    }

    public void setUrlToSource(String urlToSource) {
        this.urlToSource = urlToSource;
    }

    public String getUrlType() {
        return this.urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getPubStartTimeStr() {
        return this.pubStartTimeStr;
    }

    public void setPubStartTimeStr(String pubStartTimeStr) {
        this.pubStartTimeStr = pubStartTimeStr;
    }

    public String getPubEndTimeStr() {
        return this.pubEndTimeStr;
    }

    public void setPubEndTimeStr(String pubEndTimeStr) {
        this.pubEndTimeStr = pubEndTimeStr;
    }

    /**
     * Returns the stored Date itself, and the setter keeps the Date it is given, so changing that
     * Date later changes this event's time.
     */
    public java.util.Date getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(java.util.Date timeStamp) {
        this.timeStamp = timeStamp;
    }

}
