/*
 * A FrameLayout whose touch handling can be switched off. While isScroll is false,
 * dispatchTouchEvent returns false without calling the parent implementation, so neither the
 * layout nor any child receives the event and it goes unhandled here. The flag starts true and is
 * changed through setScroll.
 */
package com.mirotix.ynmessager.module.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ClickFrameLayout extends FrameLayout {
    private boolean isScroll = true;
    public ClickFrameLayout(Context context) {
        super(context);
    }

    public ClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScroll() {
        return isScroll;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(this.isScroll){
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

}
