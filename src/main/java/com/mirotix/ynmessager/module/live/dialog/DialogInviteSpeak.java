/*
 * A dialog with agree and give-up buttons, taken from layout_dialog_invite. One shared handler
 * routes each tap by view id to btnAgreeClick or btnGiveUpClick on the listener set through
 * setClickListener, then closes the dialog and logs the click for analytics. The dialog takes no
 * arguments and has no extra work step.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

public class DialogInviteSpeak extends BaseFragmentDialog {
    private View rootView;
    private Button btnAgree;
    private Button btnGiveUp;
    /**
     * Without a listener, either button still closes the dialog.
     */
    private OnClickListener dialogClick;

    public void setClickListener(OnClickListener dialogClick){
        this.dialogClick = dialogClick;
    }

    /**
     * 初始化View
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        btnAgree = (Button) view.findViewById(R.id.btn_live_agree_speak);
        btnGiveUp = (Button) view.findViewById(R.id.btn_live_give_up_speak);
        // A single handler serves both buttons, and the switch in onClick separates them.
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
        return R.layout.layout_dialog_invite;
    }

    @Override
    protected void initParms(Bundle parms) {

    }

    @Override
    protected void work() {

    }

    /**
     * 接口回调
     */
    public interface OnClickListener{
        //拒绝主持
        public void btnGiveUpClick(View v);
        //同意主持
        public void btnAgreeClick(View v);
    }

    /**
     * The handler is created with the fragment, so it is ready before initView assigns it to the
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_live_agree_speak:
                    // The listener runs first and the dialog is dismissed afterwards, the same
                    // order in both branches.
                    if (dialogClick != null)
                        dialogClick.btnAgreeClick(view);
                    dismiss();
                    break;
                case R.id.btn_live_give_up_speak:
                    if (dialogClick != null)
                        dialogClick.btnGiveUpClick(view);
                    dismiss();
                    break;
            }
            // Analytics tracking runs for every click that reaches this handler, after the switch.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}
