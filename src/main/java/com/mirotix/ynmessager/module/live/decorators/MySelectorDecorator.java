/*
 * Gives every calendar day the same selection background, a drawable loaded from resources when
 * the decorator is built.
 */
package com.mirotix.ynmessager.module.live.decorators;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.mirotix.ynmessager.R;

public class MySelectorDecorator implements DayViewDecorator {

    private final Drawable drawable;

    public MySelectorDecorator(Activity context) {
        // The drawable is loaded once here and reused for every decorated day, so the activity is
        // needed only at construction.
        drawable = context.getResources().getDrawable(R.drawable.my_selector);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
    /**return true if this decorator should be used globally */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }
}
