/*
 * Disables every calendar day that falls before the day this decorator was built, so only that day
 * and later ones remain selectable.
 */
package com.mirotix.ynmessager.module.live.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

public class EnableOneToTenDecorator implements DayViewDecorator {
    /**
     * This day is fixed when the decorator is built, and every later comparison uses it rather
     * than the current clock.
     */
    private  CalendarDay today = CalendarDay.from(LocalDate.now());

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        int gapY= day.getYear() - this.today.getYear();
        int gapM= day.getMonth() - this.today.getMonth();
        int gapD= day.getDay() - this.today.getDay();
        // Compares the year first, then the month, then the day, and decides at the first field
        // that differs. For example, the same year and month with gapD of -2 returns true, which
        // disables the day, while gapD of 0 returns false.
        if(gapY<0) return true;
        if(gapY>0) return false;
        if(gapM<0) return true;
        if(gapM==0){
            if(gapD>=0){
                return false;
            }else{
                return true;
            }
        }
        return false;

    }
    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
