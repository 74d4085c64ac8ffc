/*
 * Shows a cancelable overlay dialog with a dimmed background inside the activity's content view
 * and plays one audio URL in it. The constructor builds the ViewDialog from its layout, finds the
 * AudioView and sets up playback at once, so callers only need show() and hide() to toggle
 * visibility.
 */
package com.mirotix.ynmessager.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.idonans.lang.thread.Threads;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.util.ToastUtils;
import com.mirotix.ynmessager.view.audio.AudioView;
import com.zwc.viewdialog.ViewDialog;

public class AudioDialog {
    private Activity mActivity;
    private ViewDialog mViewDialog;

    private AudioView mAudioView;
    private String mAudiourl;
   public AudioDialog(Activity activity, String audiourl) {
       this.mActivity = activity;
       this.mAudiourl = audiourl;

        ViewGroup parentView = mActivity.findViewById(android.R.id.content);
        mViewDialog = new ViewDialog.Builder(mActivity).setParentView(parentView)
                .setCancelable(true)
                .dimBackground(true)
                .setContentView(R.layout.dialog_audio_layout).create();
        mAudioView = (AudioView) mViewDialog.findViewById(R.id.audio_view);
        initData();
    }

    private void initData() {
        // Clicks on the audio view are only reported to the analytics helper. They do not control
        // playback.
        mAudioView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The URL check and the playback are wrapped in a task handed to Threads.postUi rather
        // than run directly in the constructor.
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                // A null or empty URL shows a toast and hides the dialog instead of playing.
                // Otherwise the URL becomes the data source before play() is called.
                if (TextUtils.isEmpty(mAudiourl)) {
                    ToastUtils.showToast("音频地址不能为空");
                    hide();
                } else {
                    mAudioView.setDataSources(mAudiourl);
                    mAudioView.play();
                }
            }
        });
    }

    public void show() {
        mViewDialog.show();
    }

    public void hide() {
        mViewDialog.hide(false);
    }

}
