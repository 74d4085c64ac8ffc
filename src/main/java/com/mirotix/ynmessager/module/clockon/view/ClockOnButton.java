/*
 * A clock-on button that shows a rotating radar while loading and, once loading is complete, a
 * tips text and a running clock. The clock starts from the time given to initTimer and advances
 * 1000 ms on each TimerTick tick, writing each new value to the shared ClockOnConfig.serverTime
 * and to the time text. Once the clock passes the end of the current range, each tick calls the
 * change listener until setEnd(true) or a new range stops it. setClockTimeRang works from the
 * clock's current value, so it belongs after initTimer, and release stops the ticking.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.clockon.ClockOnConfig;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.TimerTick;
import com.mirotix.ynmessager.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockOnButton extends FrameLayout {

    private ImageView mScanRadar;
    private TextView mLoadingText;
    private View mLoadingCompleteLayout;
    private TextView mTipsText;
    private TextView mTimeText;
    private ImageView mImageBg;

    private TimerTick mTimerTick;

    public ClockOnButton(Context context) {
        super(context);
        initFromAttributes(context);
    }

    public ClockOnButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context);
    }

    public ClockOnButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context);
    }

    private void initFromAttributes(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_clock_on_button_layout, this);

        mScanRadar = findViewById(R.id.scan_radar);
        mLoadingText = findViewById(R.id.loading_text);
        mLoadingCompleteLayout = findViewById(R.id.loading_complete_layout);
        mTipsText = findViewById(R.id.tips_text);
        mTimeText = findViewById(R.id.time_text);
        mImageBg = findViewById(R.id.image_bg);
    }

    public void startLoading() {

        ViewUtil.setVisibilityIfChanged(mLoadingText, View.VISIBLE);
        ViewUtil.setVisibilityIfChanged(mScanRadar, View.VISIBLE);
        ViewUtil.setVisibilityIfChanged(mLoadingCompleteLayout, View.INVISIBLE);

        // One full turn about the image's centre every 2000 ms at an even speed, repeating without
        // end (-1) until loadingComplete clears it.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);
        animation.setRepeatCount(-1);
        animation.setFillAfter(true);
        animation.setStartOffset(10);

        mScanRadar.startAnimation(animation);
    }

    public void loadingComplete() {

        // Stops the endless rotation started by startLoading before the radar is hidden.
        mScanRadar.clearAnimation();

        ViewUtil.setVisibilityIfChanged(mLoadingText, View.INVISIBLE);
        ViewUtil.setVisibilityIfChanged(mScanRadar, View.INVISIBLE);
        ViewUtil.setVisibilityIfChanged(mLoadingCompleteLayout, View.VISIBLE);
    }

    private long mTimeData;
    private long mStartTime;
    private long mEndTime;
    private boolean mIsEnd;

    public void initTimer(long time, String startRange, String endRange, boolean end) {

        this.mTimeData = time;

        // TimeUtil works out the start and end from the given time and the range strings. An end
        // of 0 or less turns off the end check in onTick.
        this.mStartTime = TimeUtil.getTime(mTimeData, startRange);
        this.mEndTime = TimeUtil.getEndTime(mTimeData, startRange, endRange);
        this.mIsEnd = end;

        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

        ClockOnConfig.serverTime = mTimeData;
        // The tick object is created only on the first call and reused by later ones. Because
        // onTick reads the fields, the new time and range set above apply to it.
        if (mTimerTick == null) {
            mTimerTick = new TimerTick(this) {
                @Override
                public void onTick() {
                    // The clock runs on from the given time, not the device clock, so 08:59:59
                    // becomes 09:00:00 after one tick, formatted in the device's default time
                    // zone.
                    mTimeData = mTimeData + 1000;
                    Date timer = new Date(mTimeData);
                    final String curTime = sdf.format(timer);
                    ClockOnConfig.serverTime = mTimeData;
                    mTimeText.setText(curTime);

                    // This fires on each tick once the time passes mEndTime while the end flag is
                    // false, so it repeats every second until the range or the end flag changes.
                    if (!mIsEnd) {
                        if (mEndTime > 0 && mTimeData > mEndTime) {
                            if (mOnClockTypeChangeListener != null) {
                                mOnClockTypeChangeListener.onChange();
                            }
                        }
                    }
                }
            };
        }

        mTimerTick.setDelay(1000);
        mTimerTick.start();
    }

    /**
     * Recomputes the range from the clock's current time rather than from the time first given to
     * initTimer.
     */
    public void setClockTimeRang(String startRange, String endRange) {

        this.mStartTime = TimeUtil.getTime(mTimeData, startRange);
        this.mEndTime = TimeUtil.getEndTime(mTimeData, startRange, endRange);
    }

    public void setEnd(boolean end) {
        this.mIsEnd = end;
    }

    public void setTipsText(String tipsText) {
        mTipsText.setText(tipsText);
    }

    public void release() {

        if (mTimerTick != null) {
            mTimerTick.stop();
        }
    }

    public long getTimeData() {
        return mTimeData;
    }

    @Override
    public void setEnabled(boolean enabled) {

        // When enabled, the background is the clock-on image; when disabled, it is a flat hint
        // colour. It is set before super.setEnabled is called.
        if (enabled) {
            mImageBg.setBackgroundResource(R.mipmap.clock_on_bg);
        } else {
            mImageBg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.TextHintColor));
        }

        super.setEnabled(enabled);
    }

    private OnClockTypeChangeListener mOnClockTypeChangeListener;

    public void setOnClockTypeChangeListener(OnClockTypeChangeListener listener) {
        this.mOnClockTypeChangeListener = listener;
    }

    public interface OnClockTypeChangeListener {
        void onChange();
    }

    /**
     * Returns the start of the day at UTC+8 for a time in milliseconds. For example, 3,600,000
     * gives (3,600,000 + 28,800,000) % 86,400,000 = 32,400,000, and 3,600,000 − 32,400,000 =
     * −28,800,000, which is 00:00 at UTC+8.
     */
    private Long getTodayZeroPointTimestamps(long time) {
        Long aLong = 1000 * 60 * 60 * 8L;
        return time - (time + aLong) % (1000 * 60 * 60 * 24L);
    }
}
