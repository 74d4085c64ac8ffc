/*
 * Holds a meeting that occupies a room as plain strings, drawn with the
 * layout_live_room_conflict_item row and passed between Android components as a Parcel. It carries
 * the same meeting fields as LiveAddressMenuInfo except the combined start and end text, so
 * neither class can read the other's Parcel. The Parcel constructor reads its seven strings in the
 * order writeToParcel writes them.
 */
package com.mirotix.ynmessager.module.live.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotix.ynmessager.R;

/**
 *  地点信息
 */


public class LiveAddressRoomInfo implements LayoutItemType, Parcelable {

    /** 会议开始时间 */
    private String mettingStartTime;
    /** 会议结束时间 */
    private String mettingEndTime;
    /** 会议主题 */
    private String subject;
    /** （含部门信息）*/
    private String creatorAndOrgName;
    /** 手机号 */
    private String phoneNum;
    /** 会议id */
    private String mettingId;
    /**
     * Free-text place name; it is written last in the Parcel, after the meeting id.
     */
    private String customPlace;

    public String getCustomPlace() {
        return customPlace;
    }

    public void setCustomPlace(String customPlace) {
        this.customPlace = customPlace;
    }

    public LiveAddressRoomInfo() {
    }

    /**
     * Reads seven strings in writeToParcel order; an extra or missing read shifts each later value
     * into the wrong field.
     */
    public LiveAddressRoomInfo(Parcel in) {
        mettingStartTime = in.readString();
        mettingEndTime = in.readString();
        subject = in.readString();
        creatorAndOrgName = in.readString();
        phoneNum = in.readString();
        mettingId = in.readString();
        customPlace = in.readString();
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreatorAndOrgName() {
        return creatorAndOrgName;
    }

    public void setCreatorAndOrgName(String creatorAndOrgName) {
        this.creatorAndOrgName = creatorAndOrgName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    /**
     * Lets Android rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<LiveAddressRoomInfo> CREATOR = new Creator<LiveAddressRoomInfo>() {
        @Override
        public LiveAddressRoomInfo createFromParcel(Parcel in) {
            return new LiveAddressRoomInfo(in);
        }

        @Override
        public LiveAddressRoomInfo[] newArray(int size) {
            return new LiveAddressRoomInfo[size];
        }
    };

    @Override
    public int getLayoutId() {
        // Room rows use the conflict-item layout rather than the address-item layout.
        return R.layout.layout_live_room_conflict_item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor; nulls pass through writeString
     * and come back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mettingStartTime);
        parcel.writeString(mettingEndTime);
        parcel.writeString(subject);
        parcel.writeString(creatorAndOrgName);
        parcel.writeString(phoneNum);
        parcel.writeString(mettingId);
        parcel.writeString(customPlace);
    }

}
