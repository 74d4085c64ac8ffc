package com.mirotix.ynmessager.view.TabLayout.listener;

import androidx.annotation.DrawableRes;

/**
 * What a tab layout needs to draw one tab.
 */
public interface CustomTabEntity {

    /** Title shown on the tab. */
    String getTabTitle();

    /** Icon shown while the tab is selected, or 0 for none. */
    @DrawableRes
    int getTabSelectedIcon();

    /** Icon shown while the tab is not selected, or 0 for none. */
    @DrawableRes
    int getTabUnselectedIcon();

    /** Badge text shown beside the title; null or empty shows no badge. */
    default String getTabMsg() {
        return null;
    }
}
