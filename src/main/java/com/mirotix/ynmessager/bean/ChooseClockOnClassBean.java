/*
 * A title with a selected flag, for one choosable entry.
 */
package com.mirotix.ynmessager.bean;

public class ChooseClockOnClassBean {

    public String title;
    public boolean selected;
}
