package com.mirotix.ynmessager.module.netTvStation.constants;

/**
 * A programme of a channel: name, start and end ("HH:mm"), and its state on the screen
 * (-1 no time, 1 on air, 2 upcoming, 3 over).
 */
public class TvVideoItem {

    private String name;
    private String startTime;
    private String endTime;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
