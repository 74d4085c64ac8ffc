/*
 * Holds one meeting booked at a place as plain strings, both for a list row drawn with
 * item_live_address_item and for passing between Android components as a Parcel. Data comes in
 * through the setters or the Parcel constructor and goes out through the getters or writeToParcel.
 * The constructor reads the eight strings in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.mirotix.ynmessager.module.live.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotix.ynmessager.R;

/**
 *  地点信息
 */


public class LiveAddressMenuInfo implements LayoutItemType, Parcelable {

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
    /** 12月11日 14:00-16:00*/
    private String startAndEndTime;
    /**
     * Free-text place name; like every field it may be null, and Parcel writeString and readString
     * carry a null through unchanged.
     */
    private String customPlace;

    public String getStartAndEndTime() {
        return startAndEndTime;
    }

    public void setStartAndEndTime(String startAndEndTime) {
        this.startAndEndTime = startAndEndTime;
    }

    public String getCustomPlace() {
        return customPlace;
    }

    public void setCustomPlace(String customPlace) {
        this.customPlace = customPlace;
    }

    public LiveAddressMenuInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel; Parcel values have no names, so adding, dropping or
     * reordering a read here without the same change in writeToParcel shifts every later value
     * into the wrong field.
     */
    public LiveAddressMenuInfo(Parcel in) {
        mettingStartTime = in.readString();
        mettingEndTime = in.readString();
        subject = in.readString();
        creatorAndOrgName = in.readString();
        phoneNum = in.readString();
        mettingId = in.readString();
        startAndEndTime = in.readString();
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
     * Used by Android to recreate instances and typed arrays from a Parcel; the field must stay
     * public, static and named CREATOR.
     */
    public static final Creator<LiveAddressMenuInfo> CREATOR = new Creator<LiveAddressMenuInfo>() {
        @Override
        public LiveAddressMenuInfo createFromParcel(Parcel in) {
            return new LiveAddressMenuInfo(in);
        }

        @Override
        public LiveAddressMenuInfo[] newArray(int size) {
            return new LiveAddressMenuInfo[size];
        }
    };

    @Override
    public int getLayoutId() {
        // Row layout resource this item asks for through LayoutItemType.
        return R.layout.item_live_address_item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; the flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mettingStartTime);
        parcel.writeString(mettingEndTime);
        parcel.writeString(subject);
        parcel.writeString(creatorAndOrgName);
        parcel.writeString(phoneNum);
        parcel.writeString(mettingId);
        parcel.writeString(startAndEndTime);
        parcel.writeString(customPlace);
    }

}
