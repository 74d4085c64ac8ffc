/* Stand-in for Tencent LiteAV live player (com.tencent.rtmp), a native video engine that cannot run here: only the constants this app (and this stand-in) uses; no audio or video. */
package com.tencent.rtmp;

public class TXLiveConstants {
    // Player events. The app also compares these values as literals.
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    public static final int PLAY_EVT_CHANGE_ROTATION = 2011;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    // Bundle keys.
    public static final String EVT_DESCRIPTION = "EVT_MSG";
    public static final String NET_STATUS_VIDEO_BITRATE = "VIDEO_BITRATE";
}
