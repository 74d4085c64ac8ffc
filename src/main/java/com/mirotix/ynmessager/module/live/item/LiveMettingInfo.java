/*
 * Holds one meeting's details as plain fields with getters and setters and no logic of its own. A
 * mapper or a caller fills it, and the meeting screen reads it. The invited members and the
 * assembled member list are kept in separate fields. Nothing here keeps memberCount equal to
 * either list's size, and the times stay strings with no parsing or checks.
 */
package com.mirotix.ynmessager.module.live.item;

import com.mirotix.ynmessager.bean.live.LiveMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting as the meeting screen reads it (METTING_INFO's result): members are the invited
 * users; memberlist is the list the screen builds from the member pages, with roles and who is in.
 */
public class LiveMettingInfo {

    private String mettingId;
    private String subject;
    private int status;
    private String presenter;
    private String presenterName;
    private String creator;
    private String roomNo;
    /**
     * Stored as given, not derived from members or memberlist, so it can differ from their sizes.
     */
    private int memberCount;
    /**
     * Both lists start empty, so a reader gets an empty list rather than null when the source
     * leaves the field out; a setter can still store null.
     */
    private List<LiveMeeting> members = new ArrayList<>();
    private List<LiveMeeting> memberlist = new ArrayList<>();
    /**
     * The planned and real start and end times are kept as received; comparing or ordering them
     * needs parsing elsewhere.
     */
    private String mettingStartTime;
    private String mettingEndTime;
    private String realStartTime;
    private String realEndTime;
    private boolean hasDoneData;

    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getPresenterName() {
        return presenterName;
    }

    public void setPresenterName(String presenterName) {
        this.presenterName = presenterName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public List<LiveMeeting> getMembers() {
        return members;
    }

    public void setMembers(List<LiveMeeting> members) {
        // Keeps the caller's list itself, so later changes by the caller show through this object.
        this.members = members;
    }

    public List<LiveMeeting> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<LiveMeeting> memberlist) {
        // Replaces the list outright; the screen's assembled members are not merged with earlier
        // ones.
        this.memberlist = memberlist;
    }

    public String getMettingStartTime() {
        return mettingStartTime;
    }

    public void setMettingStartTime(String mettingStartTime) {
        this.mettingStartTime = mettingStartTime;
    }

    public String getMettingEndTime() {
        return mettingEndTime;
    }

    public void setMettingEndTime(String mettingEndTime) {
        this.mettingEndTime = mettingEndTime;
    }

    public String getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(String realStartTime) {
        this.realStartTime = realStartTime;
    }

    public String getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(String realEndTime) {
        this.realEndTime = realEndTime;
    }

    /**
     * Under bean naming a getter named isHasDoneData maps to the property hasDoneData, the field's
     * own name.
     */
    public boolean isHasDoneData() {
        return hasDoneData;
    }

    public void setHasDoneData(boolean hasDoneData) {
        this.hasDoneData = hasDoneData;
    }
}
