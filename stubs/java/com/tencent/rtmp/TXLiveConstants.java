/* Stand-in for Tencent LiteAV live player (com.tencent.rtmp), a native video engine that cannot run here: only the constants this app (and this stand-in) uses; no audio or video. */
package com.tencent.rtmp;

public class TXLiveConstants {
    // Player events. The app also compares these values as literals.
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;

    // Bundle keys.
    public static final String EVT_DESCRIPTION = "EVT_MSG";
}
