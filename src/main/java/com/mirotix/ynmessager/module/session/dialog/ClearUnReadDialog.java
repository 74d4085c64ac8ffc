/*
 * A two-button confirmation built on BaseFragmentDialog. bindLayout supplies the layout, initView
 * fills in the question and wires both buttons, and each button dismisses the dialog before it
 * notifies the listener set beforehand. A subclass changes only the question by overriding
 * message(), as the leave-notice prompt does.
 */
package com.mirotix.ynmessager.module.session.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;

/**
 * Asks before all unread marks are cleared: the sure button closes it and calls onClear, the cancel
 * button closes it and calls onAboartClear.
 */
public class ClearUnReadDialog extends BaseFragmentDialog {
    /**
     * Optional. Without it, both buttons just close the dialog.
     */
    private OnClearunReadListener listener;

    public void setClearUnReadListener(OnClearunReadListener listener) {
        this.listener = listener;
    }

    /** The question the dialog asks. */
    protected int message() {
        return R.string.plat_clear_unread_ask;
    }

    @Override
    protected int bindLayout() {
        return R.layout.dialog_plat_confirm;
    }

    @Override
    protected void initParms(Bundle parms) {
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_msg_hint)).setText(message());
        // In both handlers dismiss comes first, so the dialog closes even when no listener is set
        // or the listener throws.
        view.findViewById(R.id.btn_clear_sure).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClear();
            }
        });
        view.findViewById(R.id.btn_clear_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAboartClear();
            }
        });
    }

    @Override
    protected void work() {
    }

    public interface OnClearunReadListener {
        void onClear();

        void onAboartClear();
    }
}
