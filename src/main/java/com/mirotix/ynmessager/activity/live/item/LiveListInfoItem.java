/*
 * Plain data holder for one entry in a list of live meetings: strings for the creator, group,
 * meeting ID, presenter, subject and three meeting times, plus integer status and type. Each field
 * is read and written only through its own getter and setter, with no checks or conversion, so
 * every value comes back exactly as it was set.
 */
package com.mirotix.ynmessager.activity.live.item;

public class LiveListInfoItem {
    private String creator;
    private String groupId;
    /**
     * All three meeting times are kept as strings, so nothing here parses, orders or compares
     * them.
     */
    private String mettingEndTime;
    private String mettingExpectedTime;
    private String mettingId;
    private String mettingStartTime;
    private String presenter;
    /**
     * Both int fields default to 0 until set.
     */
    private int status;
    private String subject;
    private int type;

    /**
     * The constants are 1 and 2, so an unset int field, which holds 0, matches neither of them.
     */
    public final static int is_compere = 1;
    public final static int is_not_compere = 2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getMettingEndTime() {
        return mettingEndTime;
    }

    public void setMettingEndTime(String mettingEndTime) {
        this.mettingEndTime = mettingEndTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMettingStartTime() {
        return mettingStartTime;
    }

    public void setMettingStartTime(String mettingStartTime) {
        this.mettingStartTime = mettingStartTime;
    }

    public String getMettingExpectedTime() {
        return mettingExpectedTime;
    }

    public void setMettingExpectedTime(String mettingExpectedTime) {
        this.mettingExpectedTime = mettingExpectedTime;
    }

    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
