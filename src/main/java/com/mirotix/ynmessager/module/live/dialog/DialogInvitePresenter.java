/*
 * A dialog with two buttons, agree and give up, taken from layout_dialog_presenter. Both buttons
 * share one click handler. The handler calls the matching method of the listener set through
 * setPresenerClickListener, then dismisses the dialog and records the click with the analytics
 * helper. initParms and work are left empty because the dialog takes no arguments and needs no
 * setup beyond binding its views.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

public class DialogInvitePresenter extends BaseFragmentDialog {
    private View rootView;
    private Button btnAgree;
    private Button btnGiveUp;
    /**
     * This listener is optional; when it is null, taps still dismiss the dialog but notify nobody.
     */
    private OnClickListener dialogClick;

    public void setPresenerClickListener(OnClickListener dialogClick){
        this.dialogClick = dialogClick;
    }

    /**
     * 初始化View
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        btnAgree = (Button) view.findViewById(R.id.btn_live_agree_presenter);
        btnGiveUp = (Button) view.findViewById(R.id.btn_live_give_up_presenter);
        // Both buttons get the same handler, which tells them apart by view id.
        btnAgree.setOnClickListener(clickListener);
        btnGiveUp.setOnClickListener(clickListener);
    }


    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_presenter;
    }


    /**
     * 具体方法实现
     */
    @Override
    protected void work() {

    }

    @Override
    protected void initParms(Bundle parms) {

    }

    /**
     * 接口回调
     */
    public interface OnClickListener{
        //放弃参加
        public void btnPresenterGiveUpClick(View v);
        //同意参加
        public void btnPresenterAgreeClick(View v);
    }

    /**
     * The handler is a field initialiser, so it exists before initView attaches it, even though it
     * is declared later.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_live_agree_presenter:
                    // The callback runs before dismiss(), while this dialog is still showing.
                    if (dialogClick != null)
                        dialogClick.btnPresenterAgreeClick(view);
                    dismiss();
                    break;
                case R.id.btn_live_give_up_presenter:
                    if (dialogClick != null)
                        dialogClick.btnPresenterGiveUpClick(view);
                    dismiss();
                    break;
            }
            // The click is recorded after either branch has run its callback and dismissed the
            // dialog.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

}
