/*
 * A white FrameLayout holding one centred TextView. notifyDataChanged stores the state and sets
 * the text and the visibility. The click listener covers the whole view and reads that stored
 * state at tap time, so a retry fires only while the last state given was error.
 */
package com.mirotix.ynmessager.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Covers a screen while its data loads: State.ing shows "加载中", State.error offers a retry that
 * reaches the OnRetryListener, State.done hides it.
 */
public class LoadingView extends FrameLayout {

    public enum State {
        ing, done, error
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private final TextView mText;
    private OnRetryListener mOnRetryListener;
    /**
     * Starts as ing, so a tap before any notifyDataChanged does nothing, while the text is still
     * empty.
     */
    private State mState = State.ing;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xFFFFFFFF);
        setOnClickListener(v -> {
            if (mState == State.error && mOnRetryListener != null) {
                mOnRetryListener.onRetry();
            }
        });
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public void notifyDataChanged(State state) {
        mState = state;
        // Both ing and done get the loading text; done is then hidden by the next line.
        mText.setText(state == State.error ? "加载失败，点击重试" : "加载中...");
        setVisibility(state == State.done ? View.GONE : View.VISIBLE);
    }
}
