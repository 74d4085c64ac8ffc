/*
 * Shows a dimmed success dialog that cannot be cancelled, with a tip text and the given server
 * time as hours and minutes, and closes it after two seconds. The two-second timer is posted on a
 * Handler during construction, not in show(), so the countdown starts when the object is built.
 * When the timer fires, the runnable hides the dialog and then notifies the optional finish
 * listener. The hide listener set on the builder removes the pending runnable, so hiding early
 * through hide() stops the timer from firing later.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.zwc.viewdialog.ViewBackLayer;
import com.zwc.viewdialog.ViewDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockOnSuccessDialog {
    private ViewDialog mViewDialog;
    private Activity mActivity;

    private View mRootView;
    private TextView mTimeText;
    private TextView mTipsText;

    private Handler mHandler;

    private long mServiceTime;
    private String mContentString;

    private OnAnimationFinishListener mOnAnimationFinishListener;

    public ClockOnSuccessDialog(Activity activity, ViewGroup viewGroup, long serviceTime, String contentString) {
        mActivity = activity;
        mServiceTime = serviceTime;
        mContentString = contentString;
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(viewGroup)
                .setCancelable(false)
                .dimBackground(true)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        // Guards against the hide callback arriving before initData has created
                        // the handler.
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                    }
                })
                .setContentView(R.layout.dialog_clock_on_success_layout)
                .create();
        mActivity = activity;
        initView(mViewDialog);
        initData();
        initListener();
    }

    private void initView(ViewDialog viewDialog) {
        mRootView = viewDialog.findViewById(R.id.root_view);
        mTimeText = (TextView) viewDialog.findViewById(R.id.time_text);
        mTipsText = (TextView) viewDialog.findViewById(R.id.tips_text);
    }

    private void initData() {
        mTipsText.setText(mContentString);

        // mServiceTime is read as epoch milliseconds and shown as a 24-hour time in the device's
        // time zone, for example "09:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String timeString = sdf.format(new Date(mServiceTime));
        mTimeText.setText(timeString);

        // new Handler() binds to the calling thread's Looper, so the dialog must be built on a
        // thread that has one, normally the main thread.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 2000);
    }

    private void initListener() {
        mRootView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void show() {
        mViewDialog.show();
    }

    public void hide() {
        mViewDialog.hide(false);
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener onAnimationFinishListener) {
        mOnAnimationFinishListener = onAnimationFinishListener;
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }

    /**
     * Created as a field initialiser, so it already exists when the constructor body posts it from
     * initData.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hide();

            if (mOnAnimationFinishListener != null) {
                mOnAnimationFinishListener.onAnimationFinish();
            }
        }
    };
}
