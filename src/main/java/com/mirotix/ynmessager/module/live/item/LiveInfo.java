/*
 * Gathers everything shown about one live meeting: subject, times, room, presenter and creator,
 * sign-in state and rules, member lists, places, file lists, and upload and download rights. It is
 * Serializable, so it can be passed whole. Java serialization writes every non-transient field, so
 * each list's element type must itself be Serializable or writing fails with
 * NotSerializableException. Most fields are plain values set and read one by one, with no checks
 * or links between them.
 */
package com.mirotix.ynmessager.module.live.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveInfo implements Serializable {

    /**
     * Starts as an empty list, so getSignInfo returns a list rather than null until setSignInfo
     * stores another one; the other lists here start as null.
     */
    private ArrayList<LiveInfoMmber> signInfo = new ArrayList<>();

    private String memberName;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public ArrayList<LiveInfoMmber> getSignInfo() {
        // Returns the stored list itself, so a caller that adds to it changes this object.
        return signInfo;
    }

    public void setSignInfo(ArrayList<LiveInfoMmber> signInfo) {
        // Replaces the list outright; passing null makes getSignInfo return null and loses the
        // empty-list default.
        this.signInfo = signInfo;
    }

    /**
     * 我的签到信息
     * */
    private String selfName;
    public String getSelfName() {
        return selfName;
    }

    public void setSelfName(String selfName) {
        this.selfName = selfName;
    }
    private boolean isSelfShoeSign ;

    public boolean isSelfShoeSign() {
        return isSelfShoeSign;
    }

    public void setSelfShoeSign(boolean selfShoeSign) {
        isSelfShoeSign = selfShoeSign;
    }

    private String roomName;

    /**
     * 会议id
     * */
    private String mettingId;



    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    private String roomNo;
    private String signTime;
    private String subject;
    private String presenterName;



    /**
     * The int fields, such as noticTime, signInRule, status, mettingType, client and the two
     * rights, default to 0 when never set, so a stored 0 cannot be told apart from a missing
     * value.
     */
    private int noticTime;
    private String mettingStartTime;
    private String mettingEndTime;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPresenterName() {
        return presenterName;
    }

    public int getNoticTime() {
        return noticTime;
    }

    public void setNoticTime(int noticTime) {
        this.noticTime = noticTime;
    }

    public void setPresenterName(String presenterName) {
        this.presenterName = presenterName;
    }

    public void setMettingStartTime(String mettingStartTime) {
        this.mettingStartTime = mettingStartTime;
    }

    public ArrayList<LiveInfoMmber> getSignInLeader() {
        return signInLeader;
    }

    public void setSignInLeader(ArrayList<LiveInfoMmber> signInLeader) {
        this.signInLeader = signInLeader;
    }

    public int getSignInRule() {
        return signInRule;
    }

    public void setSignInRule(int signInRule) {
        this.signInRule = signInRule;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    private int signInRule;
    private String topics;

    /**
     * 主持人
     * */
    private boolean isPresenter = false;


    /**
     * A second list of sign-in members, kept separately from signInfo and members and null until
     * set.
     */
    private ArrayList<LiveInfoMmber> signInLeader;
    /**
     *  参会人员下载权限
     * */
    private int recordDownloadRight;

    /**
     *  参会成员列表
     * */
    private List<LiveInfoMmber> members;
    public boolean isPresenter() {
        return isPresenter;
    }

    /**
     * Sets the boolean isPresenter flag; setPresenter(String) below is an overload that sets the
     * presenter string instead. The argument type picks which field changes, and isPresenter() and
     * getPresenter() read the two separately.
     */
    public void setPresenter(boolean presenter) {
        isPresenter = presenter;
    }

    public int getRecordDownloadRight() {
        return recordDownloadRight;
    }

    public void setRecordDownloadRight(int recordDownloadRight) {
        this.recordDownloadRight = recordDownloadRight;
    }

    public List<LiveInfoMmber> getMembers() {
        return members;
    }

    /**
     * members is declared as List, not ArrayList like signInfo, so any List implementation can be
     * stored.
     */
    public void setMembers(List<LiveInfoMmber> members) {
        this.members = members;
    }

    /**
     *  是否是创建者
     * */
    private boolean isCreater = false;

    public boolean isCreater() {
        return isCreater;
    }

    /**
     * The creator flag, the presenter flag and the creator string are independent; setting one
     * does not update another.
     */
    public void setCreater(boolean creater) {
        isCreater = creater;
    }

    public boolean isSelfSign() {
        return isSelfSign;
    }

    public void setSelfSign(boolean selfSign) {
        isSelfSign = selfSign;
    }

    public boolean isSignManSign() {
        return isSignManSign;
    }

    public void setSignManSign(boolean signManSign) {
        isSignManSign = signManSign;
    }

    /**
     * Both sign-in flags start false and change only through their setters.
     */
    private boolean isSelfSign = false;

    private boolean isSignManSign = false;

    public String getMettingStartTime() {
        return mettingStartTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;

    public String getMettingEndTime() {
        return mettingEndTime;
    }

    /**
     * Times are kept as strings; nothing here parses them or checks that the end follows the
     * start.
     */
    public void setMettingEndTime(String mettingEndTime) {
        this.mettingEndTime = mettingEndTime;
    }

    public List<LiveInfoAddress> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(List<LiveInfoAddress> placeList) {
        // The place list is null until set, so readers must check before iterating.
        this.placeList = placeList;
    }
    private List<LiveInfoAddress> placeList;

    public int getMettingType() {
        return mettingType;
    }

    public void setMettingType(int mettingType) {
        this.mettingType = mettingType;
    }

    private int mettingType;

    public boolean isCreatTask() {
        return isCreatTask;
    }

    public void setCreatTask(boolean creatTask) {
        isCreatTask = creatTask;
    }

    /**
     *  是否可生成任务
     * */
    private boolean isCreatTask;

    public int getRecordUploadRight() {
        return recordUploadRight;
    }

    public void setRecordUploadRight(int recordUploadRight) {
        // Upload and download rights are plain ints, with no range checked here.
        this.recordUploadRight = recordUploadRight;
    }

    private int recordUploadRight;

    public String getPresenter() {
        return presenter;
    }

    /**
     * Stores the presenter string, which is separate from presenterName and its own setter.
     */
    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    private String presenter;


    /**
     * File lists for material before the meeting and for recordings; both are null until set.
     */
    private ArrayList<LiveInfoFile> beforeFileFastDfs;
    private ArrayList<LiveInfoFile> recordFileFastDfs;

    public ArrayList<LiveInfoFile> getBeforeFileFastDfs() {
        return beforeFileFastDfs;
    }

    public void setBeforeFileFastDfs(ArrayList<LiveInfoFile> beforeFileFastDfs) {
        this.beforeFileFastDfs = beforeFileFastDfs;
    }

    public ArrayList<LiveInfoFile> getRecordFileFastDfs() {
        return recordFileFastDfs;
    }

    public void setRecordFileFastDfs(ArrayList<LiveInfoFile> recordFileFastDfs) {
        this.recordFileFastDfs = recordFileFastDfs;
    }

    /**
     *  会议 ID
     * */
    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    /**
     * 会议创建者
     * */
    private String creator;



    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    private int client;

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }
}
