/*
 * Holds one bookable room for a list screen and carries it between components as a Parcelable.
 * Setters fill the fields, getLayoutId tells the list which row layout to inflate, and
 * writeToParcel with the Parcel constructor move the data across, with CREATOR rebuilding
 * instances. Identity for equals and hashCode rests on roomId alone.
 */
package com.mirotix.ynmessager.module.live.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotix.ynmessager.R;

import java.util.List;

public class LiveRoomItem2 implements LayoutItemType,Parcelable {

    private String areaName;
    private String roomId;
    private String roomName;
    private List<String> deviceNameList;

    /**
     * Selection flag for the row; it starts false and crosses a Parcel as one byte, 1 for true and
     * 0 for false.
     */
    private boolean isSelect = false;

    private List<LiveAddressRoomInfo> conflict;//	会议预约冲突数组
    private List<LiveAddressRoomInfo> mettingList;//	会议预约数据
    /**
     * Kept as a String, not a boolean, and parceled as such.
     */
    private String hasConflict; // 预约是否有冲突


    private int capacity;//	会场容量

    public LiveRoomItem2(){

    }


    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<String> getDeviceNameList() {
        return deviceNameList;
    }

    public void setDeviceNameList(List<String> deviceNameList) {
        this.deviceNameList = deviceNameList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<LiveAddressRoomInfo> getConflict() {
        return conflict;
    }

    public void setConflict(List<LiveAddressRoomInfo> conflict) {
        this.conflict = conflict;
    }

    public List<LiveAddressRoomInfo> getMettingList() {
        return mettingList;
    }

    public void setMettingList(List<LiveAddressRoomInfo> mettingList) {
        this.mettingList = mettingList;
    }

    /**
     * Every instance maps to the same row layout, so all rooms render with one view type.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_live_order_room_item;
    }

    public String getHasConflict() {
        return hasConflict;
    }

    public void setHasConflict(String hasConflict) {
        this.hasConflict = hasConflict;
    }

    /**
     * Reads in exactly the order writeToParcel writes: areaName, hasConflict, roomId, roomName,
     * device names, selection byte, capacity. Reordering either side shifts every later value.
     * conflict and mettingList are not part of the parcel, so they come back null.
     */
    public LiveRoomItem2(Parcel in){
        areaName = in.readString();
        hasConflict = in.readString();
        roomId = in.readString();
        roomName = in.readString();
        deviceNameList = in.createStringArrayList();
        isSelect = in.readByte() != 0;
        capacity = in.readInt();
    }

    /**
     * Equal when both roomId strings match, whatever the other fields hold; objects of other types
     * fall back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LiveRoomItem2) {
            LiveRoomItem2 other = (LiveRoomItem2)obj;
            return roomId.equals(other.getRoomId());
        } else {
            return super.equals(obj);
        }

    }

    /**
     * Hashes roomId only, consistent with equals; a null roomId hashes to 0.
     */
    @Override
    public int hashCode() {
        return roomId != null ? roomId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Device names go through writeStringList so createStringArrayList can rebuild them as an
     * ArrayList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaName);
        dest.writeString(hasConflict);
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeStringList(deviceNameList);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(capacity);
    }

    public static final Creator<LiveRoomItem2> CREATOR = new Creator<LiveRoomItem2>() {
        @Override
        public LiveRoomItem2 createFromParcel(Parcel in) {
            return new LiveRoomItem2(in);
        }

        @Override
        public LiveRoomItem2[] newArray(int size) {
            return new LiveRoomItem2[size];
        }
    };

}
