/* Stand-in for Tencent LiteAV live player (com.tencent.rtmp.TXLivePlayer), a native video engine that cannot run here: only the members this app calls; no audio or video. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Records play state. startPlay sends PLAY_EVT_PLAY_BEGIN to the listener through a main-thread
 * Handler; a stopPlay before it runs drops it. Nothing is downloaded or decoded.
 */
public class TXLivePlayer {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ITXLivePlayListener playListener;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private int renderMode;
    private String playUrl;
    private int playType;
    private boolean playing;
    private int playSession;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.playListener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    /** Returns 0 and starts "playing"; a null or empty URL returns -1 and changes nothing. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        this.playUrl = playUrl;
        this.playType = playType;
        this.playing = true;
        final int session = ++playSession;
        mainHandler.post(() -> {
            if (session != playSession || !playing) {
                return;
            }
            ITXLivePlayListener l = playListener;
            if (l != null) {
                Bundle bundle = new Bundle();
                bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "play begin");
                l.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
            }
        });
        return 0;
    }

    /** Returns 0; pending events of the stopped session are dropped. */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        playSession++;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
