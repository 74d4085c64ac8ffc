/*
 * Describes a bookable room for a selection list: area, id, name, device names, capacity, whether
 * it is selected or has a conflict, and lists of meetings. It draws with item_live_address and
 * travels between Android components as a Parcel. writeToParcel and the Parcel constructor cover
 * seven fields in the same order. The two meeting lists are not written, so a copy rebuilt from a
 * Parcel has conflict and mettingList null.
 */
package com.mirotix.ynmessager.module.live.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotix.ynmessager.R;

import java.util.List;

public class LiveRoomItem implements LayoutItemType, Parcelable{

    private String areaName;
    /**
     * hasConflict is set on its own; nothing here keeps it in step with the conflict list.
     */
    private boolean hasConflict = false;
    private String roomId;
    private String roomName;
    private List<String> deviceNameList;
    private boolean isSelect = false;
    private int capacity;

    public List<LiveAddressMenuInfo> getConflict() {
        return conflict;
    }

    public void setConflict(List<LiveAddressMenuInfo> conflict) {
        this.conflict = conflict;
    }

    private List<LiveAddressMenuInfo> conflict;
    private List<LiveAddressMenuInfo> mettingList;

    public LiveRoomItem() {
    }

    public LiveRoomItem(Parcel in) {
        areaName = in.readString();
        // Booleans travel as one byte each: they are written as 1 or 0 and read back as true for
        // any non-zero byte.
        hasConflict = in.readByte() != 0;
        roomId = in.readString();
        roomName = in.readString();
        // Pairs with writeStringList; a null device list comes back null.
        deviceNameList = in.createStringArrayList();
        isSelect = in.readByte() != 0;
        capacity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(areaName);
        parcel.writeByte((byte) (hasConflict ? 1 : 0));
        parcel.writeString(roomId);
        parcel.writeString(roomName);
        parcel.writeStringList(deviceNameList);
        parcel.writeByte((byte) (isSelect ? 1 : 0));
        // Capacity is written last, so it must also be read last in the constructor.
        parcel.writeInt(capacity);
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public List<LiveAddressMenuInfo> getMettingList() {
        return mettingList;
    }

    public void setMettingList(List<LiveAddressMenuInfo> mettingList) {
        this.mettingList = mettingList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveRoomItem> CREATOR = new Creator<LiveRoomItem>() {
        @Override
        public LiveRoomItem createFromParcel(Parcel in) {
            return new LiveRoomItem(in);
        }
        @Override
        public LiveRoomItem[] newArray(int size) {
            return new LiveRoomItem[size];
        }
    };

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public boolean isHasConflict() {
        return hasConflict;
    }

    public void setHasConflict(boolean hasConflict) {
        this.hasConflict = hasConflict;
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

    /**
     * Selection flag for the list; it is copied into the Parcel, unlike the meeting lists.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int getLayoutId() {
        // Row layout this room asks for through LayoutItemType.
        return R.layout.item_live_address;
    }
}
