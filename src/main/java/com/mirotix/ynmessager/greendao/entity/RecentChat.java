/*
 * Holds one row of the recent chat list. XmppConnectionManager.updateRecentChat fills it when no
 * open chat takes a group message, then saves it through GreenDaoManager.saveRecentChat.
 */
package com.mirotix.ynmessager.greendao.entity;

/**
 * One row of the recent chat list. chatType 2 is a group chat and 100 a project team chat;
 * dateTime is text in the form yyyy-MM-dd HH:mm:ss.SSS.
 */
public class RecentChat {

    private Long id;
    /**
     * For group and project team rows, updateRecentChat stores the chat id here, which is the
     * group's id rather than a user number.
     */
    private String userNo;
    private int chatType;
    private String title;
    private String senderName;
    private String content;
    /**
     * updateRecentChat writes the time a message arrives, using
     * MessagePacketListenerImpl.SEND_TIME_FORMAT. The fields are zero-padded and fixed-width, so
     * comparing two values as strings orders them by time.
     */
    private String dateTime;
    /**
     * updateRecentChat adds one for each group message whose isSend is nonzero. A message with
     * isSend 0 leaves the count unchanged.
     */
    private int unReadCount;
    /**
     * Rows that updateRecentChat creates start with an empty draft, not null.
     */
    private String draft;

    public RecentChat() {
    }

    public RecentChat(Long id, String userNo, int chatType, String title, String senderName, String content, String dateTime, int unReadCount, String draft) {
        this.id = id;
        this.userNo = userNo;
        this.chatType = chatType;
        this.title = title;
        this.senderName = senderName;
        this.content = content;
        this.dateTime = dateTime;
        this.unReadCount = unReadCount;
        this.draft = draft;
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

    public int getChatType() {
        return this.chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getDraft() {
        return this.draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

}
