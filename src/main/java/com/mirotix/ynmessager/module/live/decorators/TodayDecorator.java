/*
 * The calendar asks shouldDecorate about each day it shows; for a day that matches, decorate adds
 * a span in the given colour. A day matches only when it equals CalendarDay.today() at the time of
 * the check.
 */
package com.mirotix.ynmessager.module.live.decorators;

import android.app.Activity;
import android.text.style.ForegroundColorSpan;

import com.mirotix.ynmessager.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Marks today in the booking calendar in the accent colour.
 */
public class TodayDecorator implements DayViewDecorator {

    private final int color;

    public TodayDecorator(Activity context) {
        // The colour is read once here; later changes to the resources do not reach decorators
        // already made.
        color = context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return CalendarDay.today().equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}
