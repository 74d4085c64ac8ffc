/*
 * A composite record button with a start view, a tips text and a VideoRecordingView that doubles
 * as the stop control. Tapping start in DEFAULT or FINISH only calls onStart. The host must then
 * call init(totalTime) and startUI(), which enter RECORDING, swap the two views and run a
 * one-second countdown that writes mm:ss into the tips text. Tapping the progress view while
 * recording calls stop, which moves to FINISH and calls onStop. When the countdown runs out,
 * complete moves to COMPLETE and calls onStop and then onComplete. Without init, currentTime is 0,
 * so the countdown ends at once.
 */
package com.mirotix.ynmessager.module.recordvideo.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.idonans.lang.thread.Threads;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.util.AntiShakeUtils;

public class RecordBtnView extends FrameLayout {

    /**
     * The total length is read only as the denominator of the logged progress fraction; init
     * replaces the 30 s default.
     */
    private long mDownTime = 30 * 1000;
    /**
     * Holds the remaining milliseconds, updated on each tick, so a timer rebuilt by startTime
     * resumes from what is left rather than from the full length.
     */
    private long currentTime = 0;
    private View mStartBtn;
    private TextView mTipsText;
    private VideoRecordingView mProgressView;
    private CountDownTimer mCountDownTimer;
    private OnRecordCallbackListener mOnRecordCallbackListener;
    private RecordState mRecordState = RecordState.DEFAULT;

    public RecordBtnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    public RecordBtnView(Context context) {
        this(context, null);
    }

    public RecordBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_record_btn_view, this);
        mTipsText = (TextView) findViewById(R.id.tips_text);
        mStartBtn = (View) findViewById(R.id.start_btn);
        mProgressView = (VideoRecordingView) findViewById(R.id.progress_view);
        setListener();
    }

    private void setListener() {

        mStartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click rejected by AntiShakeUtils is still tracked, but nothing else happens.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mProgressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (mRecordState == RecordState.RECORDING) {
                    stop();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Changes neither the state nor the UI; it only notifies the listener. In RECORDING or
     * COMPLETE it does nothing, so once a countdown completes, taps are ignored until
     * setRecordState changes the state.
     */
    public void start() {
        if (mRecordState == RecordState.DEFAULT || mRecordState == RecordState.FINISH) {
            if (mOnRecordCallbackListener != null) {
                mOnRecordCallbackListener.onStart();
            }
        }
    }

    /**
     * Sets both the total and the remaining time, so it must run before startUI to give the
     * countdown its length.
     */
    public void init(long totalTime) {
        mDownTime = totalTime;
        currentTime = totalTime;
    }

    public void startUI(){
        mRecordState = RecordState.RECORDING;
        mStartBtn.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        startTime();
    }

    private void startTime() {
        // Stops any earlier timer first so that two countdowns never tick at once.
        cancle();
        mCountDownTimer = new CountDownTimer(currentTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                currentTime = millisUntilFinished;
                // Worked example: 125000 ms left gives second 5 and minute 2, which displays as
                // "02:05". Past 99 minutes the minute field grows to three digits.
                long second = millisUntilFinished / 1000 % 60;
                long minute = millisUntilFinished / 1000 / 60;
                mTipsText.setText((minute >= 10 ? minute : "0" + minute) + ":" + (second >= 10 ? second : "0" + second));
                // Logs the elapsed fraction. With 30000 ms total and 12000 ms left, it logs 0.6.
                Log.e("Downtime", "" + (1 - (millisUntilFinished * 1.0f / mDownTime)));
            }

            @Override
            public void onFinish() {

                // Completion is routed through Threads.postUi, so complete and its listener calls
                // run via that UI-thread post.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        complete();
                    }
                });
            }
        };
        mCountDownTimer.start();
    }

    public void stop() {
        // The guard needs both a live timer and RECORDING, so repeated taps, or a stop after
        // completion, do nothing and onStop fires only once.
        if (mCountDownTimer != null && mRecordState == RecordState.RECORDING) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mRecordState = RecordState.FINISH;
            mStartBtn.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.GONE);
            // Restores the idle label that replaced the mm:ss countdown.
            mTipsText.setText("录视频");
            if (mOnRecordCallbackListener != null) {
                mOnRecordCallbackListener.onStop();
            }
        }
    }

    /**
     * Differs from stop only in the end state, COMPLETE instead of FINISH, and in calling
     * onComplete after onStop.
     */
    private void complete() {
        if (mCountDownTimer != null && mRecordState == RecordState.RECORDING) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mRecordState = RecordState.COMPLETE;
            mStartBtn.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.GONE);
            mTipsText.setText("录视频");
            if (mOnRecordCallbackListener != null) {
                mOnRecordCallbackListener.onStop();
                mOnRecordCallbackListener.onComplete();
            }
        }
    }

    /**
     * Only halts the timer. It leaves mCountDownTimer non-null and the state unchanged, so a later
     * stop or complete still passes its guard and resets the UI.
     */
    public void cancle() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public interface OnRecordCallbackListener {

        void onStart();

        void onStop();

        void onComplete();
    }

    public void setOnRecordCallbackListener(OnRecordCallbackListener onRecordCallbackListener) {
        mOnRecordCallbackListener = onRecordCallbackListener;
    }

    public enum RecordState {

        DEFAULT(1), RECORDING(2), FINISH(3), COMPLETE(4);

        private int mState;

        public void setState(int state) {
            mState = state;
        }

        RecordState(int state) {
            mState = state;
        }
    }

    public RecordState getRecordState() {
        return mRecordState;
    }

    /**
     * Overwrites the state without touching the timer or the views. For example, setting DEFAULT
     * after COMPLETE lets start notify the listener again.
     */
    public void setRecordState(RecordState recordState) {
        mRecordState = recordState;
    }
}
