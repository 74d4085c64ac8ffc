/*
 * A dialog fragment with one confirm button that touches outside it cannot close. Pressing the
 * button dismisses it and calls the registered listener's cancel(), which the scanner uses to
 * close itself.
 */
package com.mirotix.ynmessager.module.qr;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;

public class QrNetDialog extends BaseFragmentDialog {

    private Button btn_clear_sure;
    private onClickListener mOnClickListener;

    @Override
    protected void initParms(Bundle parms) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_qrnet;
    }

    @Override
    protected void initView(View view) {
        getDialog().setCanceledOnTouchOutside(false);
        btn_clear_sure = (Button) view.findViewById(R.id.btn_clear_sure);
    }

    @Override
    protected void work() {
        btn_clear_sure.setOnClickListener((view)->{
            // With no listener set, the press neither dismisses the dialog nor does anything
            // besides the analytics tracking.
            if (mOnClickListener!=null){
                dismiss();
                mOnClickListener.cancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setOnClickListener(onClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    interface onClickListener{
        void cancel();
    }
}
