package com.mirotix.ynmessager.receiver;

import com.mirotix.ynmessager.app.AppController;

/**
 * The kind of network the app is on now.
 */
public class NetWorkTypeUtils {

    public static boolean isWifi() {
        return CommonReceiver.NET_WIFI.equals(CommonReceiver.getNetWorkType(AppController.getInstance()));
    }
}
