package com.mirotix.ynmessager.bean.event;

/**
 * One OA request the user started: a TodoEvent with its first checker and whether it can be
 * changed on a computer only.
 */
public class DoneEvent extends TodoEvent {

    private String preChecker;
    private boolean isOnlyPcModify;

    public String getPreChecker() {
        return preChecker;
    }

    public void setPreChecker(String preChecker) {
        this.preChecker = preChecker;
    }

    public boolean getIsOnlyPcView() {
        return isOnlyPcView();
    }

    public boolean getIsOnlyPcModify() {
        return isOnlyPcModify;
    }

    public void setIsOnlyPcModify(boolean isOnlyPcModify) {
        this.isOnlyPcModify = isOnlyPcModify;
    }
}
