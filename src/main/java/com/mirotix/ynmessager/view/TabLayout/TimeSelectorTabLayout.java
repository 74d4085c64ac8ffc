package com.mirotix.ynmessager.view.TabLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The day tabs of the room bookings: one tab per day (TabTimeEntity), titled with the day of the
 * month.
 */
public class TimeSelectorTabLayout extends CommonTabLayout {

    public TimeSelectorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
