/*
 * Holds the four values given to the constructor and returns them unchanged from the
 * CustomTabEntity getters, so a null title or badge is passed on as is. SlidingTabLayout builds
 * these with both icons 0 and a null badge.
 */
package com.mirotix.ynmessager.view.TabLayout.entity;

import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;

/**
 * Plain tab data: title, selected and unselected icons, and badge text ("" for no badge).
 */
public class TabEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;
    private String msg;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon, String msg) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
        this.msg = msg;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }

    @Override
    public String getTabMsg() {
        return msg;
    }
}
