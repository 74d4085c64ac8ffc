/*
 * Receives a formatted countdown string to show, and a request to close its dialog.
 */
package com.mirotix.ynmessager.module.live.view;

public interface LiveCountTime {

    void showCountTime(String time);

    void dismissDialog();

}
