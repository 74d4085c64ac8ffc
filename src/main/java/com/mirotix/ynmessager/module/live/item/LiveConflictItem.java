/*
 * Describes one scheduling conflict: an int type, plus the conflict id and the clashing meeting's
 * id, times, subject, creator and phone as strings. It moves between Android components as a
 * Parcel. Unlike the address and room items, it does not implement LayoutItemType, so it names no
 * row layout of its own. Its Parcel constructor reads an int and then seven strings, in the exact
 * order writeToParcel writes them.
 */
package com.mirotix.ynmessager.module.live.item;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveConflictItem implements Parcelable {

    /** 冲突类型 */
    private int conflictType;

    private String conflictId;

    /** 会议id */
    private String mettingId;

    private String mettingStartTime;

    private String mettingEndTime;

    private String subject;

    private String creatorAndOrgName;

    private String phoneNum;

    public LiveConflictItem() {
    }

    /**
     * Reads the int conflictType first with readInt, then seven strings; the read types must match
     * writeToParcel too, since reading a string where an int was written misreads the rest of the
     * Parcel.
     */
    public LiveConflictItem(Parcel in) {
        conflictType = in.readInt();
        conflictId = in.readString();
        mettingId = in.readString();
        mettingStartTime = in.readString();
        mettingEndTime = in.readString();
        subject = in.readString();
        creatorAndOrgName = in.readString();
        phoneNum = in.readString();
    }

    /**
     * Rebuilds instances and typed arrays from a Parcel for Android.
     */
    public static final Creator<LiveConflictItem> CREATOR = new Creator<LiveConflictItem>() {
        @Override
        public LiveConflictItem createFromParcel(Parcel in) {
            return new LiveConflictItem(in);
        }

        @Override
        public LiveConflictItem[] newArray(int size) {
            return new LiveConflictItem[size];
        }
    };

    public int getConflictType() {
        return conflictType;
    }

    /**
     * Any int is accepted; this class defines no allowed range, and an item whose type was never
     * set keeps 0.
     */
    public void setConflictType(int conflictType) {
        this.conflictType = conflictType;
    }

    public String getConflictId() {
        return conflictId;
    }

    public void setConflictId(String conflictId) {
        this.conflictId = conflictId;
    }

    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int goes first, then the strings in the order the constructor reads them; the flags
     * argument is unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(conflictType);
        parcel.writeString(conflictId);
        parcel.writeString(mettingId);
        parcel.writeString(mettingStartTime);
        parcel.writeString(mettingEndTime);
        parcel.writeString(subject);
        parcel.writeString(creatorAndOrgName);
        parcel.writeString(phoneNum);
    }
}
