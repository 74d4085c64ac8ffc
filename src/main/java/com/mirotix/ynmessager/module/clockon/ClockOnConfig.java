/*
 * Holds two process-wide static timestamps, serverTime and clockOnTime, both starting at zero.
 */
package com.mirotix.ynmessager.module.clockon;

public class ClockOnConfig {

    public static long serverTime = 0L;

    public static long clockOnTime = 0l;
}
