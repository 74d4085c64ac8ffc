package com.mirotix.ynmessager.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The meeting's chat list; isCanScroll tells whether the user is at its end (new messages scroll it). */
public class LiveRecycleView extends RecyclerView {

    public LiveRecycleView(Context context) {
        super(context);
    }

    public LiveRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True when the list shows its last row (or cannot scroll down). */
    public boolean isCanScroll() {
        return !canScrollVertically(1);
    }
}
