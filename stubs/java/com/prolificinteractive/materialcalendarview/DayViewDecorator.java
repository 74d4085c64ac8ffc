/* Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview, threetenbp API), served by no registry: only the members this app calls. */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
