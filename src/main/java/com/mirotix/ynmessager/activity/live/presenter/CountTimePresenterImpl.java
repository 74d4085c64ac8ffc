/*
 * Runs a countdown dialog. startCountTime hands the duration to the prepare interactor, with this
 * object as the listener. Each tick shows only the seconds part, and the dialog is dismissed when
 * the interactor reports that the countdown has finished.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import com.mirotix.ynmessager.activity.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.activity.live.view.LiveCountTime;

public class CountTimePresenterImpl implements CountTimePresenter, PrepareInteractor.CountTimeLinstener {
    private LiveCountTime iLiveCountTime;
    private PrepareInteractor iPrepareInteractor;

    public CountTimePresenterImpl(LiveCountTime iLiveCountTime, PrepareInteractor iPrepareInteractor) {
        this.iLiveCountTime = iLiveCountTime;
        this.iPrepareInteractor = iPrepareInteractor;

    }

    @Override
    public void startCountTime(long millisInFuture) {
        // The argument is in seconds and becomes milliseconds here; for example, 5 becomes 5000
        // before the interactor sees it.
        millisInFuture *= 1000;
        iPrepareInteractor.startSecondCountTime(millisInFuture, this);
    }

    /**
     * The day, hour and minute parts are dropped, and only the second string reaches the view.
     */
    @Override
    public void countTime(String day, String hour, String minute, String second) {
        iLiveCountTime.showCountTime(second);
    }

    @Override
    public void startHasTime(String hour, String minute, String second) {

    }

    @Override
    public void timeFinish() {
        iLiveCountTime.dismissDialog();
    }
}
