/* Stand-in for the Tencent SuperPlayer demo kit's SuperPlayerView (com.tencent.liteav.demo.play, app-modified), built on a native video engine that cannot run here: a plain, XML-inflatable FrameLayout with only the members this app calls; no video. */
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;

/**
 * Records play state and play mode. playWithMode marks the view playing and sends
 * PLAY_EVT_PLAY_BEGIN to the live-play listener through a main-thread Handler (dropped if playback
 * was stopped, reset or replaced before it runs).
 *
 * Play states: PLAYSTATE_IDLE (nothing loaded or an empty view shown), PLAYSTATE_PLAYING,
 * PLAYSTATE_PAUSE. Play modes: PLAYMODE_WINDOW, PLAYMODE_FULLSCREEN, PLAYMODE_FLOAT.
 */
public class SuperPlayerView extends FrameLayout {

    public static final int PLAYSTATE_IDLE = 0;
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;

    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    public static final int PLAYMODE_FLOAT = 3;

    /** Lets the host hide or show its own views around fullscreen, and handle quitting. */
    public interface PlayerViewCallback {
        void hideViews();

        void showViews();

        void onQuit(int playMode);
    }

    /** Network connectivity changes; never fired here, as connectivity is not watched. */
    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlayerViewCallback playerViewCallback;
    private NetConnectedListener netConnectedListener;
    private ITXLivePlayListener itxLivePlayListener;

    private SuperPlayerModel currentModel;
    private int playState = PLAYSTATE_IDLE;
    private int playMode = PLAYMODE_WINDOW;
    private boolean showingEmpty;
    private boolean showingUrlEmpty;
    private boolean stopped;
    private boolean released;
    private int playSession;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        this.playerViewCallback = callback;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.netConnectedListener = listener;
    }

    public void setItxLivePlayListener(ITXLivePlayListener listener) {
        this.itxLivePlayListener = listener;
    }

    /** Starts "playing" the model's URL. A null model or empty URL shows the empty-URL view. */
    public void playWithMode(SuperPlayerModel model) {
        if (model == null || TextUtils.isEmpty(model.videoURL)) {
            showUrlEmpty();
            return;
        }
        currentModel = model;
        showingEmpty = false;
        showingUrlEmpty = false;
        stopped = false;
        released = false;
        playState = PLAYSTATE_PLAYING;
        final int session = ++playSession;
        mainHandler.post(() -> {
            if (session != playSession || playState == PLAYSTATE_IDLE) {
                return;
            }
            ITXLivePlayListener l = itxLivePlayListener;
            if (l != null) {
                Bundle bundle = new Bundle();
                bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "play begin");
                l.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
            }
        });
    }

    /** Stops playback and shows the "no play address" view. */
    public void showUrlEmpty() {
        stopPlayback();
        showingUrlEmpty = true;
        showingEmpty = false;
    }

    /** Stops playback and shows the "nothing on now" view. */
    public void showEmpty() {
        stopPlayback();
        showingEmpty = true;
        showingUrlEmpty = false;
    }

    /** Pauses a playing stream. */
    public void onPause() {
        if (playState == PLAYSTATE_PLAYING) {
            playState = PLAYSTATE_PAUSE;
        }
    }

    /** Resumes a paused stream and undoes onStop. */
    public void onResume() {
        stopped = false;
        if (playState == PLAYSTATE_PAUSE) {
            playState = PLAYSTATE_PLAYING;
        }
    }

    /** The host went to the background; the play state is kept so onResume can continue. */
    public void onStop() {
        stopped = true;
    }

    /** Frees player resources; the view can still be reset or played again. */
    public void release() {
        released = true;
    }

    /** Stops playback and forgets the current model. */
    public void resetPlayer() {
        stopPlayback();
        currentModel = null;
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Switches between window, fullscreen and float modes. Entering fullscreen asks the host to
     * hide its views, leaving it asks the host to show them. Float mode is refused when
     * SuperPlayerGlobalConfig.enableFloatWindow is off.
     */
    public void requestPlayMode(int mode) {
        if (mode == playMode) {
            return;
        }
        if (mode == PLAYMODE_FLOAT && !SuperPlayerGlobalConfig.getInstance().enableFloatWindow) {
            return;
        }
        int old = playMode;
        playMode = mode;
        PlayerViewCallback cb = playerViewCallback;
        if (cb != null) {
            if (mode == PLAYMODE_FULLSCREEN) {
                cb.hideViews();
            } else if (old == PLAYMODE_FULLSCREEN) {
                cb.showViews();
            }
        }
    }

    /**
     * Returns false when the key was consumed here (Back in fullscreen goes back to window mode),
     * true when the host should handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && playMode == PLAYMODE_FULLSCREEN) {
            requestPlayMode(PLAYMODE_WINDOW);
            return false;
        }
        return true;
    }

    private void stopPlayback() {
        playState = PLAYSTATE_IDLE;
        playSession++;
    }
}
