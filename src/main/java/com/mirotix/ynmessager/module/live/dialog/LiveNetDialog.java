/*
 * Shows a network warning that back press cannot close. Its text is chosen in onCreate from the
 * "iden" argument. One button calls the registered NetChangeListener and then dismisses, and the
 * other only dismisses. The button listeners are attached in work(), which depends on initView
 * having already looked up the buttons.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

public class LiveNetDialog extends BaseFragmentDialog {
    private TextView tv_live_exit_msg;
    /**
     * Set only when iden is 1 or 2; for any other value it stays null, and the message view is
     * given null text.
     */
    private String title;
    private Button btnQuit,btn_live_exit_quit2;
    private NetChangeListener mNetChangeListener;

    public void setNetChangeListener(NetChangeListener mNetChangeListener) {
        this.mNetChangeListener = mNetChangeListener;
    }

    @Override
    protected void initParms(Bundle parms) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read here directly rather than in initParms, which is left empty.
        int flag = getArguments().getInt("iden");
        if (flag == 1){
            title = getResources().getString(R.string.live_msg_net_quality);
        }else if(flag == 2){
            title = getResources().getString(R.string.live_msg_net_quality2);
        }
        // Back press cannot close the dialog, so the user has to choose one of the buttons.
        setCancelable(false);
    }

    @Override
    protected void initView(final View view) {
        btnQuit=(Button)view.findViewById(R.id.btn_live_exit_quit);
        btn_live_exit_quit2 = (Button)view.findViewById(R.id.btn_live_exit_quit2);
        tv_live_exit_msg=(TextView)view.findViewById(R.id.tv_live_exit_msg);
        tv_live_exit_msg.setText(title);
    }

    @Override
    protected void work() {
        btnQuit.setOnClickListener(view -> {
            // Without a listener this button behaves like the second one and only dismisses.
            if (mNetChangeListener != null){
                mNetChangeListener.changeNet();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        btn_live_exit_quit2.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_live_net;
    }

    public interface NetChangeListener{
        void changeNet();
    }
}
