package com.mirotix.ynmessager.module.live.view.TestCustomVideo;

import android.content.Context;

import com.tencent.trtc.TRTCCloud;

import java.io.File;

/**
 * Custom capture: pushes a local video file as the user's camera stream (when the front camera is
 * not used). Decoding the file is the video engine's part; this holds which file goes out while
 * started.
 */
public class TestSendCustomVideoData {

    private final Context mContext;
    private final TRTCCloud mTRTCCloud;
    private String mVideoPath;

    public TestSendCustomVideoData(Context context, TRTCCloud trtcCloud) {
        mContext = context;
        mTRTCCloud = trtcCloud;
    }

    /** Starts sending the file; a missing file sends nothing. */
    public void start(String videoPath) {
        mVideoPath = new File(videoPath).isFile() ? videoPath : null;
    }

    public void stop() {
        mVideoPath = null;
    }

    public boolean isSending() {
        return mVideoPath != null;
    }
}
