/*
 * Runs a seconds countdown behind a live count-time dialog. The prepare interactor is started with
 * this object as its listener. Each tick shows only the seconds field, and the finish callback
 * dismisses the dialog.
 */
package com.mirotix.ynmessager.module.live.presenter;

import com.mirotix.ynmessager.module.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.module.live.view.LiveCountTime;

public class CountTimePresenterImpl implements CountTimePresenter,PrepareInteractor.CountTimeLinstener {
    private LiveCountTime iLiveCountTime;
    private PrepareInteractor iPrepareInteractor;

    public CountTimePresenterImpl(LiveCountTime iLiveCountTime, PrepareInteractor iPrepareInteractor) {
        this.iLiveCountTime = iLiveCountTime;
        this.iPrepareInteractor = iPrepareInteractor;
    }


    @Override
    public void startCountTime(long countTime) {
        // The input is in seconds and is passed on in milliseconds, so a value of 5 becomes 5000.
        iPrepareInteractor.startSecondCountTime(countTime*1000,this);
    }

    @Override
    public void startHasTime(String hour, String minute, String second) {

    }

    @Override
    public void countTime(String day,String hour, String minute, String second) {
        iLiveCountTime.showCountTime(second);
    }

    @Override
    public void timeFinish() {
        iLiveCountTime.dismissDialog();
    }
}
