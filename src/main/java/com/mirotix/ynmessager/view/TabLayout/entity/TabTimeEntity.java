package com.mirotix.ynmessager.view.TabLayout.entity;

/**
 * A day tab: the day of the month as its title, with the month, the year and the weekday's text.
 */
public class TabTimeEntity extends TabEntity {
    private final int month;
    private final String timeText;
    private final int year;

    public TabTimeEntity(int month, String title, int selectedIcon, int unSelectedIcon, String msg,
                         String timeText, int year) {
        super(title, selectedIcon, unSelectedIcon, msg);
        this.month = month;
        this.timeText = timeText;
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public String getTimeText() {
        return timeText;
    }

    public int getYear() {
        return year;
    }
}
