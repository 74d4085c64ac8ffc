/*
 * A dialog with a single quit button that cannot be cancelled. Tapping the button calls onQuit on
 * the registered listener if one is set, then dismisses the dialog and records the click.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

public class DialogLiveConflit extends BaseFragmentDialog {

    private Button btnQuit;
    private OnLiveConflitListener onLiveQuitListener;

    public void setOnLiveConflitListener(OnLiveConflitListener onLiveQuitListener){
        this.onLiveQuitListener=onLiveQuitListener;
    }

    @Override
    protected void initParms(Bundle parms) {

    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // With cancellation off, back presses and taps outside do not close the dialog, so the
        // user has to use the quit button.
        setCancelable(false);
    }

    @Override
    protected void initView(View view) {

        btnQuit = (Button) view.findViewById(R.id.btn_live_exit_quit);
    }

    @Override
    protected void work() {
        // The listener is attached in work(), which the base class calls after initView, so
        // btnQuit is already bound.
        btnQuit.setOnClickListener(view -> {
            if(onLiveQuitListener!=null)
                onLiveQuitListener.onQuit();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_live_conflit;
    }

    public interface OnLiveConflitListener{
        void onQuit();
    }

}
