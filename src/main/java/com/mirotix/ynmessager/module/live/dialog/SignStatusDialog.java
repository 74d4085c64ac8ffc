/*
 * Dialog with four checkboxes whose states live in a caller-supplied boolean array. onCreate seeds
 * each CheckedTextView from the array and flips both the array entry and the view on every click,
 * so the two stay in step. Sure hands the same array to the listener and dismisses, while cancel
 * only dismisses.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

public class SignStatusDialog extends AlertDialog {

    private signClickListener mSignClickListener;
    /**
     * Held by reference, not copied, so every toggle writes straight into the caller's array; it
     * needs at least four elements.
     */
    private boolean[] check_data;

    public interface signClickListener {
        void sure(boolean[] check_data);
    }

    /**
     * Package-private, so only code in this package can create the dialog.
     */
    SignStatusDialog(Context context, boolean[] check_data) {
        super(context);
        this.check_data = check_data;
    }

    /**
     * Must be called before the user presses sure; a null listener just makes sure behave like
     * cancel.
     */
    void setSignClickListener(signClickListener signClickListener) {
        mSignClickListener = signClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_status_layout);
        CheckedTextView check1 = (CheckedTextView) this.findViewById(R.id.checkedTextView1);
        check1.setChecked(check_data[0]);
        check1.setOnClickListener(v -> {
            // The array is flipped before the view toggles so both hold the same value after each
            // click; the other three boxes repeat this pattern for indexes 1 to 3.
            check_data[0] = !check_data[0];
            check1.toggle();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        CheckedTextView check2 = (CheckedTextView) this.findViewById(R.id.checkedTextView2);
        check2.setChecked(check_data[1]);
        check2.setOnClickListener(v -> {
            check_data[1] = !check_data[1];
            check2.toggle();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        CheckedTextView check3 = (CheckedTextView) this.findViewById(R.id.checkedTextView3);
        check3.setChecked(check_data[2]);
        check3.setOnClickListener(v -> {
            check_data[2] = !check_data[2];
            check3.toggle();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        CheckedTextView check4 = (CheckedTextView) this.findViewById(R.id.checkedTextView4);
        check4.setChecked(check_data[3]);
        check4.setOnClickListener(v -> {
            check_data[3] = !check_data[3];
            check4.toggle();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Button cancel = (Button) this.findViewById(R.id.sign_cancel);
        cancel.setOnClickListener(v -> {
            // Cancel restores nothing, so toggles already made stay in the shared array.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Button sure = (Button) this.findViewById(R.id.sign_sure);
        sure.setOnClickListener(v -> {
            if (mSignClickListener != null) {
                // Passes the same array instance the dialog has been mutating, not a snapshot.
                mSignClickListener.sure(check_data);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


}
