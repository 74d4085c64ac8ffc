package com.mirotix.ynmessager.bean;

import com.mirotix.ynmessager.bean.live.LiveMeeting;

import java.io.Serializable;
import java.util.List;

/**
 * A live meeting as a meeting message carries it (MessageBodyEntity.video): which meeting, what
 * happens to it (action) and its details. Screens pass it to each other as "video".
 */
public class MessageVideoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kind of client that sent it: 2 for the phone. */
    private int client;
    /** What happens to the meeting, a number as text, such as "30" when members were added. */
    private String action;
    private String mettingId;
    private String subject;
    /** The presenter's user number. */
    private String presenter;
    private String presenterName;
    /** Start and end, as date-time text. */
    private String mettingStartTime;
    private String mettingEndTime;
    /** The meeting's room. */
    private String roomNo;
    /** The group the meeting was called in. */
    private String groupId;
    /** The meeting's state. */
    private int status;
    /** The user numbers of members just added. */
    private List<String> addUserIds;
    /** The members just added. */
    private List<LiveMeeting> addUsers;
    /** The member speaking, and the speaking mode (0 for none). */
    private String speaker;
    private int spkMode;

    public MessageVideoEntity() {
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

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

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getAddUserIds() {
        return addUserIds;
    }

    public void setAddUserIds(List<String> addUserIds) {
        this.addUserIds = addUserIds;
    }

    public List<LiveMeeting> getAddUsers() {
        return addUsers;
    }

    public void setAddUsers(List<LiveMeeting> addUsers) {
        this.addUsers = addUsers;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public int getSpkMode() {
        return spkMode;
    }

    public void setSpkMode(int spkMode) {
        this.spkMode = spkMode;
    }
}
