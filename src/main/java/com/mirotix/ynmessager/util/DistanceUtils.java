/*
 * Computes the great-circle distance in metres between two points with the haversine formula on a
 * sphere of radius 6378137 m; arguments come longitude first.
 */
package com.mirotix.ynmessager.util;

/**
 * 计算两点之间的距离工具类
 *
 */
public class DistanceUtils {
    /**
     * 地球半径 m
     */
    private static final double EARTH_RADIUS = 6378137;

    public static double getDistance(double currentLng, double currentLat, double limitLng, double limitLat) {
        double radLat1 = rad(currentLat);
        double radLat2 = rad(limitLat);
        double lng = rad(currentLng) - rad(limitLng);

        double s = 2 * Math.asin(Math.sqrt(
                Math.pow(Math.sin((radLat1 - radLat2) / 2), 2) +
                        Math.cos(radLat1) * Math.cos(radLat2) *
                                Math.pow(Math.sin(lng / 2), 2)
        ));

        // 此处结果单位为m
        s = s * EARTH_RADIUS * 10000;
        // Example: 1234.56789 m becomes 12345679 after scaling and rounding, and the long division
        // gives 1234, so fractions of a metre are dropped.
        s = Math.round(s);
        // 整数除法，结果取整到米
        s = (long) s / 10000;
        return s;
    }

    private static double rad(double d) {

        return d * Math.PI / 180.0;
    }
}
