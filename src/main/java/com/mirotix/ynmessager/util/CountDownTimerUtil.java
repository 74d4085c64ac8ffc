/*
 * Shows a countdown in a TextView as the whole seconds left, ending with "0" when finished.
 */
package com.mirotix.ynmessager.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down in a TextView: the seconds left while running. */
public class CountDownTimerUtil extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms left shows 2, not 3.
        mTextView.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // The closing "0" is written here, not by a tick.
        mTextView.setText("0");
    }
}
