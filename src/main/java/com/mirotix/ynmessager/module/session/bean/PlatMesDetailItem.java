/*
 * Serializable holder for one notice's detail. It is filled and read only through its setters and
 * getters and has no logic of its own. Besides the text fields, it carries a read count, the
 * reply, forwarding and reader-list switches, a mark flag, and a list of attachments described by
 * PlatAttachFileItem.
 */
package com.mirotix.ynmessager.module.session.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A notice's detail (OPERATE_MESSAGE_DETAIL_URL): its text as HTML, who sent it when, how many read it,
 * whether replies (openReply 0 none, 1 to the sender, 2 to all), forwarding and the readers' list are open.
 */
public class PlatMesDetailItem implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the fields keep a compatible
     * shape.
     */
    private static final long serialVersionUID = 1L;
    private String msgId;
    /**
     * Kept as a single string, and nothing here splits it.
     */
    private String classIds;
    private String subject;
    private String msgContent;
    private String senderName;
    /**
     * Start and end times are kept as text and are not parsed here.
     */
    private String pubStartTimeStr;
    private String pubEndTimeStr;
    /**
     * A plain count as delivered, and this class does not check it against any list.
     */
    private int readCount;
    private int openReply;
    private boolean openForward;
    private boolean openViewOther;
    private boolean mark;
    /**
     * Null until set, so callers must check before iterating.
     */
    private ArrayList<PlatAttachFileItem> messageNoticeAttachmentList;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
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

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getOpenReply() {
        return openReply;
    }

    public void setOpenReply(int openReply) {
        this.openReply = openReply;
    }

    public boolean isOpenForward() {
        return openForward;
    }

    public void setOpenForward(boolean openForward) {
        this.openForward = openForward;
    }

    public boolean isOpenViewOther() {
        return openViewOther;
    }

    public void setOpenViewOther(boolean openViewOther) {
        this.openViewOther = openViewOther;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public ArrayList<PlatAttachFileItem> getMessageNoticeAttachmentList() {
        return messageNoticeAttachmentList;
    }

    /**
     * Keeps the given list without copying it.
     */
    public void setMessageNoticeAttachmentList(ArrayList<PlatAttachFileItem> messageNoticeAttachmentList) {
        this.messageNoticeAttachmentList = messageNoticeAttachmentList;
    }
}
