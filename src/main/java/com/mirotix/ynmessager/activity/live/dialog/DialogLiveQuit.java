/*
 * Confirms leaving a live meeting. onCreate reads the int titleType argument to pick one of two
 * exit messages and keeps it in title until work() shows it. work() also wires Quit and Cancel to
 * the optional OnLiveQuitListener; each button notifies the listener and then dismisses the
 * dialog.
 */
package com.mirotix.ynmessager.activity.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirotix.ynmessager.R;

public class DialogLiveQuit extends BaseFragmentDialog {

    private Button btnQuit, btnCancel;
    private OnLiveQuitListener onLiveQuitListener;
    private TextView tvTitle;
    private String title;
    private int titleType;


    public void setOnLiveQuitListener(OnLiveQuitListener onLiveQuitListener) {
        this.onLiveQuitListener = onLiveQuitListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle; a missing titleType key reads as 0. Value 0 selects the
        // first message, and any other value, for example 1, selects the second.
        titleType = getArguments().getInt("titleType");

        if(titleType == 0){
            title = getResources().getString(R.string.live_exit_meeting_started_pusher);
        }else{
            title = getResources().getString(R.string.live_exit_meeting_started_pusher2);

        }
        // Back presses and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false);
    }

    @Override
    protected void initParms(Bundle mBndle) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_live_exit;
    }

    @Override
    protected void initView(View v) {
        btnQuit = (Button) v.findViewById(R.id.btn_clear_sure);
        btnCancel = (Button) v.findViewById(R.id.btn_clear_dismiss);
        tvTitle = (TextView) v.findViewById(R.id.tv_live_exit_msg);
    }

    @Override
    protected void work() {

        tvTitle.setText(title);

        // The listener runs before dismiss, so it is called while the dialog is still attached.
        btnQuit.setOnClickListener(v -> {
            if (onLiveQuitListener != null) {
                onLiveQuitListener.onQuit();
            }
            dismiss();
        });

        btnCancel.setOnClickListener(v -> {
            if (onLiveQuitListener != null) {
                onLiveQuitListener.onCancel();
            }
            dismiss();
        });


    }

    /**
     * Receives the user's choice; both methods are optional in effect, since a null listener is
     * skipped.
     */
    public interface OnLiveQuitListener {


        void onQuit();

        void onCancel();

    }
}
