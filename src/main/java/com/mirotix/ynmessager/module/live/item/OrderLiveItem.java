/*
 * Carries the fields of one meeting booking as a plain bean: subject, users, rights and rules,
 * timing, members, rooms and attached files. Every member is a private field with a getter and
 * setter that store or return it unchanged, so lists are shared by reference and a caller's later
 * changes show through. Unset int fields read as 0, the boolean as false and objects as null. The
 * meaning of the int codes is not defined in this class.
 */
package com.mirotix.ynmessager.module.live.item;

import java.util.List;

public class OrderLiveItem {

    private String subject;// 会议主题
    private String creator;// 申请用户登录名
    private String presenter;// 主持人用户登录名
    private int recordUploadRight;// 录像上传权限
    private int recordDownloadRight;// 录像下载权限
    private int signInRule;// 签到规则
    private List<String> signInLeader;// 签到领导
    private boolean isCreatTask;// 添加日程任务
    private int client;// 发起客户端
    private int mettingType;// 会议类型
    private String mettingStartTime;// 会议预约开始时间
    private String mettingEndTime;// 会议预约结束时间
    private String topics;// 主题内容
    private int noticTime;//提醒时间
    private List<String> members;// 参与人员
    /**
     * Rooms booked for the meeting, as LiveRoomItem entries rather than LiveRoomItem2.
     */
    private List<LiveRoomItem> placeList;

    private String mettingId;// 会议ID
    private List<LiveInfoFile> beforeFileFastDfs;// 上传的文件
    private String roomNo;// 会议号

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Start and end times are held as text; this class neither parses them nor checks that the end
     * follows the start.
     */
    public String getMettingStartTime() {
        return mettingStartTime;
    }

    public void setMettingStartTime(String mettingStartTime) {
        this.mettingStartTime = mettingStartTime;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getMettingEndTime() {
        return mettingEndTime;
    }

    public void setMettingEndTime(String mettingEndTime) {
        this.mettingEndTime = mettingEndTime;
    }

    public List<LiveRoomItem> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(List<LiveRoomItem> placeList) {
        this.placeList = placeList;
    }

    public int getMettingType() {
        return mettingType;
    }

    public void setMettingType(int mettingType) {
        this.mettingType = mettingType;
    }

    /**
     * Member strings are kept exactly as set, duplicates and order included.
     */
    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public List<LiveInfoFile> getBeforeFileFastDfs() {
        return beforeFileFastDfs;
    }

    public void setBeforeFileFastDfs(List<LiveInfoFile> beforeFileFastDfs) {
        this.beforeFileFastDfs = beforeFileFastDfs;
    }

    public int getNoticTime() {
        return noticTime;
    }

    public void setNoticTime(int noticTime) {
        this.noticTime = noticTime;
    }

    public int getSignInRule() {
        return signInRule;
    }

    public void setSignInRule(int signInRule) {
        this.signInRule = signInRule;
    }

    public List<String> getSignInLeader() {
        return signInLeader;
    }

    public void setSignInLeader(List<String> signInLeader) {
        this.signInLeader = signInLeader;
    }

    /**
     * Getter and setter use different stems, so bean tools reading getters see a property
     * isCreatTask while those writing through setters see creatTask.
     */
    public boolean getIsCreatTask() {
        return isCreatTask;
    }

    public void setCreatTask(boolean creatTask) {
        isCreatTask = creatTask;
    }

    public int getRecordUploadRight() {
        return recordUploadRight;
    }

    public void setRecordUploadRight(int recordUploadRight) {
        this.recordUploadRight = recordUploadRight;
    }

    public int getRecordDownloadRight() {
        return recordDownloadRight;
    }

    public void setRecordDownloadRight(int recordDownloadRight) {
        this.recordDownloadRight = recordDownloadRight;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * mettingId and roomNo sit apart from the booking fields; nothing here derives them from the
     * others.
     */
    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }
}
