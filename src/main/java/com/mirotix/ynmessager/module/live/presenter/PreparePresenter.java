/*
 * Declares the preparation screen's timers, which count down, count elapsed time, take a start and
 * end window, and stop.
 */
package com.mirotix.ynmessager.module.live.presenter;

public interface PreparePresenter {
    void countTime(long countTime);
    void startHasTime(String hasCountTime);
    void setStartedTime(String startTime,String endTime);
    void stopCountTime();
}
