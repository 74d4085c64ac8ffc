/*
 * Connects a live-meeting preparation screen to a PrepareInteractor timer. Each start call passes
 * this object as the listener, so the interactor's ticks come back through the CountTimeLinstener
 * methods and are forwarded to LivePrepareView. A countdown shows days with the flag true. An
 * elapsed-time count shows no days with false. timeFinish stops the interactor.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import com.mirotix.ynmessager.activity.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.activity.live.view.LivePrepareView;
import com.mirotix.ynmessager.bean.live.IdentityEnum;

public class PreparePresenterImpl implements PreparePresenter, PrepareInteractor.CountTimeLinstener {
    private PrepareInteractor iPrepareInteractor;
    private LivePrepareView iLivePrepareView;
    private IdentityEnum identityEnum;

    public PreparePresenterImpl(LivePrepareView iLivePrepareView, PrepareInteractor iPrepareInteractor, IdentityEnum identityEnum) {
        this.iLivePrepareView = iLivePrepareView;
        this.iPrepareInteractor = iPrepareInteractor;
        this.identityEnum = identityEnum;
    }

    @Override
    public void countTime(long plusTime) {
        iPrepareInteractor.startCountTime(plusTime, this);
    }

    @Override
    public void startHasTime(String startTime) {
        iPrepareInteractor.startHasTime(startTime, this);
    }

    @Override
    public void setStartedTime(String startTime, String nowTime) {
        // The second argument reaches getStartedTime unchanged as the current time, though the
        // interface calls it endTime.
        iPrepareInteractor.getStartedTime(startTime, nowTime, this);
    }

    @Override
    public void stopCountTime() {
        iPrepareInteractor.stopCountTime();
    }

    @Override
    public void countTime(String days, String hours, String minutes, String seconds) {
        // Countdown tick: all four fields are shown, and true marks it as a countdown.
        iLivePrepareView.showCountTime(days, hours, minutes, seconds, true);
    }

    /**
     * @param hours
     * @param minutes
     * @param seconds
     */
    @Override
    public void startHasTime(String hours, String minutes, String seconds) {
        // Elapsed-time tick: the days field is empty and false marks it as counting up.
        iLivePrepareView.showCountTime("", hours, minutes, seconds, false);
    }

    @Override
    public void timeFinish() {
        iPrepareInteractor.stopCountTime();
    }
}
