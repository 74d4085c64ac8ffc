package com.mirotix.ynmessager.module.live.view.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mirotix.ynmessager.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One user's tile in the meeting's video area: the video view, the cover shown while the user's
 * video is off (R.id.trtc_fl_no_video), and the user's audio level.
 */
public class TRTCVideoLayout extends FrameLayout {

    private final TXCloudVideoView mVideoView;
    private final FrameLayout mNoVideo;
    private final ProgressBar mAudioVolume;

    public TRTCVideoLayout(Context context) {
        super(context);
        mVideoView = new TXCloudVideoView(context, null);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNoVideo = new FrameLayout(context);
        mNoVideo.setId(R.id.trtc_fl_no_video);
        mNoVideo.setBackgroundColor(Color.DKGRAY);
        mNoVideo.setVisibility(GONE);
        addView(mNoVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAudioVolume = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mAudioVolume.setMax(100);
        mAudioVolume.setVisibility(GONE);
        addView(mAudioVolume, new LayoutParams(LayoutParams.MATCH_PARENT, 8, android.view.Gravity.BOTTOM));
    }

    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    /** Shows the cover while the user's video is off. */
    public void updateNoVideoLayout(boolean videoAvailable) {
        mNoVideo.setVisibility(videoAvailable ? GONE : VISIBLE);
    }

    public void setAudioVolumeProgress(int volume) {
        mAudioVolume.setProgress(volume);
    }

    public void setAudioVolumeProgressBarVisibility(int visibility) {
        mAudioVolume.setVisibility(visibility);
    }

    /** The network quality (1 best ... 6 down): a poor one shows in the cover's colour. */
    public void updateNetworkQuality(int quality) {
        setBackgroundColor(quality > 3 ? Color.rgb(120, 30, 30) : Color.BLACK);
    }

    View noVideoView() {
        return mNoVideo;
    }
}
