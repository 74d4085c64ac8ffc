/*
 * Plain holder for one receiver of a notice. fastjson fills it from the read-persons reply's
 * result array when PlatDetailReadCountDialog parses that array, and the read-list adapter
 * displays it.
 */
package com.mirotix.ynmessager.module.session.bean;

/**
 * A receiver of a notice in its read count's list: who, where, and whether they read it.
 */
public class PltDetailReadPerson {
    private String receiveUserId;
    private String receiveUserName;
    private String receiveUserDepart;
    private String userTypeString;
    /**
     * Chooses the tab: PlatDetailReadCountDialog lists false under unread and true under read, and
     * counts the true entries for the read label.
     */
    private boolean readStatus;
    /**
     * Display text for the status as delivered. It is not derived from readStatus here.
     */
    private String readStatusName;

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getReceiveUserDepart() {
        return receiveUserDepart;
    }

    public void setReceiveUserDepart(String receiveUserDepart) {
        this.receiveUserDepart = receiveUserDepart;
    }

    public String getUserTypeString() {
        return userTypeString;
    }

    public void setUserTypeString(String userTypeString) {
        this.userTypeString = userTypeString;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public String getReadStatusName() {
        return readStatusName;
    }

    public void setReadStatusName(String readStatusName) {
        this.readStatusName = readStatusName;
    }
}
