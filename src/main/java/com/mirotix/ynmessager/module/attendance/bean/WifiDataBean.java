/*
 * Carries one Wi-Fi access point: an id, mac (taken by valueOf from the scan result's BSSID),
 * wifiName (from its SSID) and a selected flag that valueOf leaves false.
 */
package com.mirotix.ynmessager.module.attendance.bean;

import android.net.wifi.ScanResult;

public class WifiDataBean {

    public String id;

    public String mac;

    public String wifiName;

    public boolean selected;

    public static WifiDataBean valueOf(ScanResult dataBean){
        WifiDataBean newBean = new WifiDataBean();
        newBean.id = "";
        newBean.mac = dataBean.BSSID;
        newBean.wifiName = dataBean.SSID;
        return newBean;
    }
}
