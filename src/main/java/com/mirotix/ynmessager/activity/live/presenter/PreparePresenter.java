/*
 * Declares the countdown, elapsed-time and stop calls for a meeting preparation screen.
 */
package com.mirotix.ynmessager.activity.live.presenter;

public interface PreparePresenter {

    void countTime(long plusTime);

    void startHasTime(String startTime);

    void setStartedTime(String startTime, String endTime);

    void stopCountTime();
}
