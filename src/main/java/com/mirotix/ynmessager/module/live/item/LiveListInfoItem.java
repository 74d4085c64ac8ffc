/*
 * Summarises one meeting for a list: the names of the creator and presenter, members, places,
 * counts, status, type and times. It is a plain holder of getters and setters. It implements
 * neither Parcelable nor Serializable, so it is not passed through a Parcel or Java serialization
 * by itself. Two constants give the int codes for whether the creator is also the presenter.
 */
package com.mirotix.ynmessager.module.live.item;

import java.util.List;

public class LiveListInfoItem{


    /** 主持名字*/
    private String presenterName;
    /** 创建者名字 */
    private String creatorName;
    /**
     * 参会人员列表
     * */
    private List<LiveInfoMmber> members;

    public List<LiveInfoAddress> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(List<LiveInfoAddress> placeList) {
        this.placeList = placeList;
    }

    /**
     * 地点列表
     * */
    private List<LiveInfoAddress> placeList;

    /**
     * type and mettingType are separate ints; the class gives neither one a set of values, and
     * both read 0 until set.
     */
    private int type;

    private int mettingType;
    /**
     * memberCount is stored on its own and is not derived from members, so the two can disagree.
     */
    private int memberCount;
    /**
     * status is an int with no meaning defined in this class; it reads 0 when unset.
     */
    private int status;
    private String creator;
    private String mettingEndTime;
    private String subject;
    private String mettingStartTime;
    /**
     * The expected time is a third time string beside start and end; none of them is parsed here.
     */
    private String mettingExpectedTime;
    private String mettingId;
    private String groupId;
    private String presenter;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getPresenterName() {
        return presenterName;
    }

    public void setPresenterName(String presenterName) {
        this.presenterName = presenterName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public List<LiveInfoMmber> getMembers() {
        return members;
    }

    public void setMembers(List<LiveInfoMmber> members) {
        this.members = members;
    }

    public int getMettingType() {
        return mettingType;
    }

    public void setMettingType(int mettingType) {
        this.mettingType = mettingType;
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

    /**
     * Static getter for is_compere; it always returns 1.
     */
    public static int getIs_compere() {
        return is_compere;
    }
    /** 创建者是主持人 */
    public static final int is_compere = 1;
    /** 创建者不是主持人 */
    public static final int is_not_compere = 2;

    /**
     * Static getter for is_not_compere; it always returns 2. Callers that read the constants
     * directly get them inlined at compile time, because they are static final ints.
     */
    public static int getIs_not_compere() {
        return is_not_compere;
    }
}
