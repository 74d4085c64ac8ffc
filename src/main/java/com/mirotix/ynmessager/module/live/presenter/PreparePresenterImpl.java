/*
 * Connects the live preparation view to the prepare interactor's timers and passes itself as the
 * listener for each timer it starts. Countdown ticks reach the view with all four fields and a
 * true flag. Elapsed-time ticks carry an empty day and a false flag. When a timer finishes, the
 * presenter only tells the interactor to stop counting, and the view gets no finish callback.
 */
package com.mirotix.ynmessager.module.live.presenter;

import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.module.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.module.live.view.LivePrepareView;

public class PreparePresenterImpl implements PreparePresenter,PrepareInteractor.CountTimeLinstener{
    private LivePrepareView iLivePrepareView;
    private PrepareInteractor iPrepareInteractor;
    private IdentityEnum identityEnum;
    public PreparePresenterImpl(LivePrepareView iLivePrepareView, PrepareInteractor iPrepareInteractor, IdentityEnum identityEnum) {
        this.iLivePrepareView = iLivePrepareView;
        this.iPrepareInteractor = iPrepareInteractor;
        this.identityEnum=identityEnum;
    }

    @Override
    public void countTime(long countTime) {
        // countTime is passed on unchanged, unlike CountTimePresenterImpl, which converts seconds
        // to milliseconds first.
        iPrepareInteractor.startCountTime(countTime,this);
    }

    @Override
    public void startHasTime(String hasCountTime) {
        iPrepareInteractor.startHasTime(hasCountTime,this);
    }

    @Override
    public void setStartedTime(String startTime,String endTime) {
        iPrepareInteractor.getStartedTime(startTime,endTime,this);
    }
    @Override
    public void stopCountTime() {
        iPrepareInteractor.stopCountTime();
    }

    @Override
    public void countTime(String day, String hour, String minute, String second) {
        iLivePrepareView.showCountTime(day,hour,minute,second,true);
    }

    @Override
    public void startHasTime(String hour,String minute, String second) {
        iLivePrepareView.showCountTime("",hour,minute,second,false);
    }

    @Override
    public void timeFinish() {
        iPrepareInteractor.stopCountTime();
    }

}
