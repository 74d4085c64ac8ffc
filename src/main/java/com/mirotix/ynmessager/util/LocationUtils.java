/*
 * Reports whether location can be obtained by checking whether either the GPS or the network
 * provider is enabled in the system location service; either one alone gives true.
 */
package com.mirotix.ynmessager.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位
 */

public class LocationUtils {

    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The result is false only when both providers are disabled.
        if (gps || network) {
            return true;
        }
        return false;
    }
}
