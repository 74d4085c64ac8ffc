/*
 * Shows a countdown before the live view opens. When the base class reaches work(), a
 * CountTimePresenterImpl is built with this fragment as its LiveCountTime view and asked to count
 * from 3. Each tick comes back through showCountTime. When the presenter calls dismissDialog, the
 * dialog closes and the LivePrepareView given to setiPrepareInteractor opens the live view.
 */
package com.mirotix.ynmessager.activity.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.activity.live.interactor.PrepareInteractorImpl;
import com.mirotix.ynmessager.activity.live.presenter.CountTimePresenter;
import com.mirotix.ynmessager.activity.live.presenter.CountTimePresenterImpl;
import com.mirotix.ynmessager.activity.live.view.LiveCountTime;
import com.mirotix.ynmessager.activity.live.view.LivePrepareView;

public class DialogCountTimeFragment extends BaseFragmentDialog implements LiveCountTime {

    private View v;
    private TextView tvCountTime;
    private CountTimePresenter iCountTimePresenter;
    private PrepareInteractor prepareInteractor;
    LivePrepareView livePrepareView;

    public void setiPrepareInteractor(LivePrepareView iPrepareInteractor) {
        this.livePrepareView = iPrepareInteractor;
    }

    @Override
    protected void initParms(Bundle mBndle) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_count_time;
    }
    
    private void countTime(){
        prepareInteractor = new PrepareInteractorImpl();
        iCountTimePresenter = new CountTimePresenterImpl(this,prepareInteractor);
        // 3L is only the starting count; how each tick is formatted into text is decided by the
        // presenter.
        iCountTimePresenter.startCountTime(3L);
    }
    
    @Override
    protected void initView(View v) {
        tvCountTime = (TextView) v.findViewById(R.id.tv_prepare_count_time);
    }

    @Override
    protected void work() {
        countTime();
    }

    @Override
    public void showCountTime(String time) {
        tvCountTime.setText(time);
    }
    
    @Override
    public void dismissDialog(){
        dismiss();
        // Relies on setiPrepareInteractor having been called before the countdown reaches its end.
        livePrepareView.openLiveView();
    }
}
