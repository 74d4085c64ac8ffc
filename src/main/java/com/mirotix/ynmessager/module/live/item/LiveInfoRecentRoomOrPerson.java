/*
 * Holds two lists of places, regular and custom, both null until their setters run; it adds no
 * logic of its own.
 */
package com.mirotix.ynmessager.module.live.item;

import java.util.List;

public class LiveInfoRecentRoomOrPerson {

    private List<LiveInfoAddress> placeList;
    private List<LiveInfoAddress> customPlaceList;

    public List<LiveInfoAddress> getCustomPlaceList() {
        return customPlaceList;
    }

    public void setCustomPlaceList(List<LiveInfoAddress> customPlaceList) {
        this.customPlaceList = customPlaceList;
    }

    public List<LiveInfoAddress> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(List<LiveInfoAddress> placeList) {
        this.placeList = placeList;
    }


}
