/*
 * Shows the scanned text from the "result" argument and hands the user's choice back through
 * onClickListener: either cancel, or exploer with that same text. The dialog only forwards the
 * taps and does not close itself, so dismissing it is left to whoever set the listener.
 */
package com.mirotix.ynmessager.module.qr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;

/** Asks before a scanned link of an unknown host (argument "result") opens in the browser screen. */
public class QrResultDialog extends BaseFragmentDialog {

    private String mResult;
    private onClickListener mOnClickListener;

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_qrresult;
    }

    @Override
    protected void initParms(Bundle parms) {
        // A missing bundle or a missing key both leave an empty string, so the text view and
        // exploer never receive null.
        mResult = parms == null ? "" : parms.getString("result", "");
    }

    @Override
    protected void initView(View view) {
        // Tapping outside does not close the dialog, so one of the two buttons has to settle it.
        getDialog().setCanceledOnTouchOutside(false);
        ((TextView) view.findViewById(R.id.tv_qr_result)).setText(mResult);
        // With no listener set, both buttons do nothing. The listener is read at click time, so it
        // can be set after the dialog is shown.
        view.findViewById(R.id.btn_qr_cancel).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.cancel();
            }
        });
        view.findViewById(R.id.btn_qr_open).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // Passes the text exactly as it was given; nothing here checks that it is a URL.
                mOnClickListener.exploer(mResult);
            }
        });
    }

    @Override
    protected void work() {
    }

    public void setOnClickListener(onClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    interface onClickListener {
        void cancel();

        void exploer(String url);
    }
}
