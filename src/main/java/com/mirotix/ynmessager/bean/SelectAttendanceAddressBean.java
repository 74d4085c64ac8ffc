/*
 * Holds one selectable attendance address with its map position, tip text and id.
 */
package com.mirotix.ynmessager.bean;

import com.amap.api.maps2d.model.LatLng;

public class SelectAttendanceAddressBean {

    public String address;
    public LatLng mLatLng;
    public boolean selected;
    public String tipsString;
    public String id;
}
