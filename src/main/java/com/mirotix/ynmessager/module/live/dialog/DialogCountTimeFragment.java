/*
 * Shows a dialog whose label displays a countdown. The dialog builds a CountTimePresenterImpl with
 * itself as the LiveCountTime view and starts it at 3. The presenter's callbacks arrive through
 * showCountTime, which writes the label, and dismissDialog, which closes the dialog and asks
 * livePrepareView to open the live view.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.module.live.interactor.PrepareInteractorImpl;
import com.mirotix.ynmessager.module.live.presenter.CountTimePresenter;
import com.mirotix.ynmessager.module.live.presenter.CountTimePresenterImpl;
import com.mirotix.ynmessager.module.live.view.LiveCountTime;
import com.mirotix.ynmessager.module.live.view.LivePrepareView;

public class DialogCountTimeFragment extends BaseFragmentDialog implements LiveCountTime {
    private View rootView;

    private CountTimePresenter iCountTimePresenter;
    private PrepareInteractor prepareInteractor;
    private TextView tvCountTime;

    /**
     * This must be set through setiPrepareInteractor before dismissDialog runs, because
     * dismissDialog uses it without a null check.
     */
    LivePrepareView livePrepareView;

    public void setiPrepareInteractor(LivePrepareView iPrepareInteractor) {
        this.livePrepareView = iPrepareInteractor;
    }

    /**
     * 开始倒计时
     */
    private void countTime() {
        // A new interactor and presenter are built each time work() runs, that is, once for each
        // view creation.
        prepareInteractor = new PrepareInteractorImpl();
        //构造倒计时执行类并执行倒计时
        iCountTimePresenter = new CountTimePresenterImpl(this, (PrepareInteractorImpl) prepareInteractor);
        //开启倒计时
        iCountTimePresenter.startCountTime(3L);

    }


    @Override
    protected void initView(View view) {
        tvCountTime = (TextView) view.findViewById(R.id.tv_prepare_count_time);
    }


    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_count_time;
    }


    @Override
    protected void initParms(Bundle parms) {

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
    public void dismissDialog() {
        // The dialog is dismissed first, and only then is the live view opened.
        this.dismiss();
        livePrepareView.openLiveView();
    }

}
