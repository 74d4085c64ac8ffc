package com.mirotix.ynmessager.activity.live.presenter;

/**
 * A single-method contract for starting a countdown of a given length.
 */
public interface CountTimePresenter {
    public void startCountTime(long millisInFuture);
}
