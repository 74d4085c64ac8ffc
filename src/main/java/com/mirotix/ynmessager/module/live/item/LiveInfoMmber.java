package com.mirotix.ynmessager.module.live.item;

import java.io.Serializable;

/**
 * A meeting member with the state of the sign-in: signInStatus 0 not signed, 1 absent, 2 on time,
 * 3 late, 4 absent; signTime and the room where the member signed.
 */
public class LiveInfoMmber implements Serializable {
    private String userId;
    private String userName;
    private int signInStatus;
    private String signTime;
    private String roomName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(int signInStatus) {
        this.signInStatus = signInStatus;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
