package com.mirotix.ynmessager.view.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.util.TimberUtil;

import java.io.IOException;

/**
 * Plays a voice message (AudioDialog): setDataSources gives its address, play starts it through
 * android.media.MediaPlayer, and the view says whether it plays; a tap pauses or plays on. The
 * player is let go when the view leaves the window.
 */
public class AudioView extends AppCompatTextView {

    private MediaPlayer mPlayer;
    private String mSource;
    private boolean mPrepared;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setText(R.string.audio_stopped);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    /** Where the voice is (a URL or a file path). */
    public void setDataSources(String source) {
        mSource = source;
    }

    public String getDataSource() {
        return mSource;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Starts playing from the start, once the player has prepared the source. */
    public void play() {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(player -> {
            mPrepared = true;
            player.start();
            setText(R.string.audio_playing);
        });
        mPlayer.setOnCompletionListener(player -> setText(R.string.audio_stopped));
        mPlayer.setOnErrorListener((player, what, extra) -> {
            mPrepared = false;
            setText(R.string.audio_failed);
            return true;
        });
        try {
            mPlayer.setDataSource(mSource);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            TimberUtil.e("AudioView", "not played: " + mSource + " " + e);
            setText(R.string.audio_failed);
        }
    }

    private void toggle() {
        if (isPlaying()) {
            mPlayer.pause();
            setText(R.string.audio_stopped);
        } else if (mPlayer != null && mPrepared) {
            mPlayer.start();
            setText(R.string.audio_playing);
        }
    }

    private void release() {
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
