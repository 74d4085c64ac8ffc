/* Stand-in for Tencent LiteAV live player (com.tencent.rtmp), a native video engine that cannot run here: only the members this app calls; no audio or video. */
package com.tencent.rtmp;

/** Player cache settings; only stored. */
public class TXLivePlayConfig {
    private boolean autoAdjustCacheTime = true;
    private float minAutoAdjustCacheTime = 1f;
    private float maxAutoAdjustCacheTime = 5f;

    public void setAutoAdjustCacheTime(boolean enable) {
        this.autoAdjustCacheTime = enable;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        this.minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        this.maxAutoAdjustCacheTime = seconds;
    }
}
