/*
 * Shows a fixed message with one close button and reports the tap through onClickListener. It
 * reads no arguments, and its only state is the listener.
 */
package com.mirotix.ynmessager.module.qr;

import android.os.Bundle;
import android.view.View;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;

/** Tells that the picked picture holds no code. */
public class QrResultNullDialog extends BaseFragmentDialog {

    private onClickListener mOnClickListener;

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_qrresult_null;
    }

    @Override
    protected void initParms(Bundle parms) {
    }

    @Override
    protected void initView(View view) {
        // Only forwards the tap; nothing here dismisses the dialog, so close() has to do that.
        // With no listener set, the button does nothing.
        view.findViewById(R.id.btn_qr_null_close).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.close();
            }
        });
    }

    @Override
    protected void work() {
    }

    /**
     * Read when the button is tapped, so it can be set before or after the dialog is shown.
     */
    public void setOnClickListener(onClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    interface onClickListener {
        void close();
    }
}
