/*
 * Shared static fields hold the current play source type, start and end times, title and URL, and
 * any code can reassign them.
 */
package com.mirotix.ynmessager.module.netTvStation.constants;

/**
 * 播放参数，包括地址、影片名称、影片时间等。
 */
public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "localSource";
    public static String START_TIME = "";
    public static String END_TIME = "";
    public static String TITLE = "";
    public static String PLAY_PARAM_URL = "";
}
