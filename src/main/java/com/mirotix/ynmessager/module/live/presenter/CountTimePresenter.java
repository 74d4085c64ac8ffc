/*
 * Starts a countdown for the live count-time view, given in seconds.
 */
package com.mirotix.ynmessager.module.live.presenter;

public interface CountTimePresenter {
    void startCountTime(long countTime);
}
