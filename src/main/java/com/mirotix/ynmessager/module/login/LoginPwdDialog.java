/*
 * Shows a message dialog whose text is picked from the state argument and forwards its single
 * button press to a listener the caller supplies. Back presses and outside touches cannot close
 * it, and nothing here dismisses it when the button is pressed.
 */
package com.mirotix.ynmessager.module.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;

public class LoginPwdDialog extends BaseFragmentDialog {
    private String hint;
    private TextView tv_msg_hint;
    private Button btn_clear_sure;
    private onClickListener mOnClickListener;

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_login_pwd;
    }

    @Override
    protected void initParms(Bundle parms) {
        // parms must be non-null; a missing state key leaves hint null, which matches none of the
        // cases in initView.
        hint = parms.getString("state");

    }

    @Override
    protected void initView(final View view) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back key event, both down and up, so the back key cannot close
                // the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }else
                    return false;
            }
        });
        tv_msg_hint = (TextView) view.findViewById(R.id.tv_msg_hint);
        btn_clear_sure = (Button) view.findViewById(R.id.btn_clear_sure);


        // States 2, 3 and 4 each pick one message string; any other value keeps the layout's
        // default text.
        if("2".equals(hint)){
            tv_msg_hint.setText(getString(R.string.go_change1));
        }else if("3"
                .equals(hint)){
            tv_msg_hint.setText(getString(R.string.go_change2));
        } else if("4"
                .equals(hint)){
            tv_msg_hint.setText(getString(R.string.go_change3));
        }


    }

    @Override
    protected void work() {
        btn_clear_sure.setOnClickListener(v -> {
            // The listener is optional; without one the press is only tracked.
            if (mOnClickListener != null)
                mOnClickListener.exploer();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface onClickListener {
        void exploer();
    }
}
