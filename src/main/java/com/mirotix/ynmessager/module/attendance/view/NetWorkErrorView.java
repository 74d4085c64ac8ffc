/*
 * Shows a fixed network-error layout inflated into this FrameLayout, with no state and no
 * callbacks.
 */
package com.mirotix.ynmessager.module.attendance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mirotix.ynmessager.R;

public class NetWorkErrorView extends FrameLayout {

    public NetWorkErrorView(Context context) {
        this(context, null);
    }

    public NetWorkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetWorkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors fill in null attributes and zero style values and all end here, so
     * every way of creating the view inflates the layout exactly once.
     */
    public NetWorkErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passing this as the root attaches the inflated layout as a child of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_net_work_error_layout, this);

    }
}
