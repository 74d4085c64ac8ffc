/*
 * Marks a single calendar day with bold text enlarged to 1.4 times its size. That day is today
 * unless setDate replaces it.
 */
package com.mirotix.ynmessager.module.live.decorators;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

public class OneDayDecorator implements DayViewDecorator{
    /**
     * Holds the only day that matches; it starts as the day this decorator was built.
     */
    private CalendarDay date;

    public OneDayDecorator() {
        this.date = CalendarDay.today();
    }


    /**return true if this decorator should be used globally */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matching is by equality with the stored day, and the null check keeps a missing date
        // from matching anything.
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));//对选中的日期设置加粗
        view.addSpan(new RelativeSizeSpan(1.4f));//改变选中日期的字体样式
    }
    //设置选中的日期
    public void setDate(LocalDate date) {
        // Replaces the stored day, so the previous day no longer matches in shouldDecorate.
        this.date = CalendarDay.from(date);
    }
}
