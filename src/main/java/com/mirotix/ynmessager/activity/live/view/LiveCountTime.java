/*
 * Callbacks to show a formatted countdown text and to close its dialog.
 */
package com.mirotix.ynmessager.activity.live.view;

public interface LiveCountTime {

    void showCountTime(String format);

    void dismissDialog();
}
