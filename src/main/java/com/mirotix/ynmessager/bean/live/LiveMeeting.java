/*
 * Models one participant entry in a live meeting list, holding profile fields, presence and role.
 * Equality and hashing use only userId, so hash-based collections keep one entry per user. The
 * natural ordering puts in-meeting entries first and ranks them by IdentityEnum code. getItemType
 * passes the type field to a multi-type list adapter.
 */
package com.mirotix.ynmessager.bean.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LiveMeeting implements Comparable<LiveMeeting>, MultiItemEntity {

    private boolean isLoading;
    private int gender;
    private String enterTime;
    private String num_string;
    private String userName;
    private String userId;
    private boolean inMetting = false;
    private int client;
    /**
     * Defaults to Attendee, whose code 5 is the highest, so in-meeting entries never given a role
     * rank last.
     */
    private IdentityEnum identityEnum = IdentityEnum.Attendee;
    private String headUri;
    private int type = 0;


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isInMetting() {
        return inMetting;
    }

    public void setInMetting(boolean inMetting) {
        this.inMetting = inMetting;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public IdentityEnum getIdentityEnum() {
        return identityEnum;
    }

    public void setIdentityEnum(IdentityEnum identityEnum) {
        this.identityEnum = identityEnum;
    }

    public String getHeadUri() {
        return headUri;
    }

    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LiveMeeting){
            LiveMeeting liveMeeting=(LiveMeeting)obj;
            // Only userId decides equality, and a null userId here throws NullPointerException.
            return userId.equals(liveMeeting.getUserId());
        }
        // For null or an object of any other type this falls to Object identity, which gives
        // false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() { //注意：必须存在，否则会添加多条一样的数据
        // Hashes the same field that equals compares, so equal entries land in the same bucket; a
        // null userId throws here too.
        return userId.hashCode();
    }

    @Override
    public int compareTo(LiveMeeting o) {
        // Example: a Presenter (1) and an Attendee (5), both in the meeting, give compare(1, 5) =
        // -1, so the presenter sorts first; an in-meeting entry always comes before an absent one.
        if(isInMetting()){
            if(o.isInMetting()){
                return Integer.compare(getIdentityEnum().getValue(),o.getIdentityEnum().getValue());
            }else{
                return -1;
            }
        }else{
            if(o.isInMetting()){
                return 1;
            }
            // Two absent entries compare equal, so a stable sort such as Collections.sort keeps
            // their existing order.
            return 0;
        }
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getNum_string() {
        return num_string;
    }

    public void setNum_string(String num_string) {
        this.num_string = num_string;
    }

}
