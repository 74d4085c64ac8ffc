package com.mirotix.ynmessager.module.live.item;

import java.io.Serializable;

/**
 * A meeting's place: a booked room ({roomId, roomName, areaName}) or a custom place (name only).
 * select marks it chosen in the room picker.
 */
public class LiveInfoAddress implements Serializable {
    private String roomId;
    private String roomName;
    private String areaName;
    private boolean select;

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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
