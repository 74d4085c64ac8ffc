package com.mirotix.ynmessager.module.live.view.TestCustomVideo;

import android.content.Context;
import android.view.TextureView;

import com.tencent.trtc.TRTCCloudListener;

/**
 * Renders the frames the video engine hands it (the custom capture's local picture, a remote
 * user's video) on a TextureView while started.
 */
public class TestRenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {

    private final Context mContext;
    private TextureView mRenderView;

    public TestRenderVideoFrame(Context context) {
        mContext = context;
    }

    public void start(TextureView view) {
        mRenderView = view;
    }

    public void stop() {
        mRenderView = null;
    }
}
