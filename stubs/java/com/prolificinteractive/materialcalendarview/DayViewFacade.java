/* Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview, threetenbp API), served by no registry: only the members this app calls. */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Collects what the decorators ask for one day; MaterialCalendarView applies it to the day cell. */
public final class DayViewFacade {
    Drawable backgroundDrawable;
    Drawable selectionDrawable;
    final List<Object> spans = new ArrayList<>();
    boolean daysDisabled;

    DayViewFacade() {
    }

    public void setSelectionDrawable(Drawable drawable) {
        if (drawable == null) throw new IllegalArgumentException("Cannot be null");
        selectionDrawable = drawable;
    }

    public void addSpan(Object span) {
        if (span != null) spans.add(span);
    }

    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }
}
