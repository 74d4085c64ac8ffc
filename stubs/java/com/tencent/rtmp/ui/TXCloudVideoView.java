/* Stand-in for Tencent LiteAV TXCloudVideoView (com.tencent.rtmp.ui), the render view of a native video engine that cannot run here: a plain, XML-inflatable FrameLayout; nothing is ever drawn. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private TextureView videoView;

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface frames would be drawn on; created and added as a full-size child on first use. */
    public TextureView getVideoView() {
        if (videoView == null) {
            videoView = new TextureView(getContext());
            addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return videoView;
    }
}
