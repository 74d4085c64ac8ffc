/*
 * An exit dialog that cannot be cancelled. Its message and button labels depend on the titleType
 * argument. onCreate reads the argument and picks the message, and initView sets the button
 * labels. work shows the message and wires three handlers: quit and cancel call the matching
 * OnLiveQuitListener method and then dismiss, while the close icon only dismisses.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

public class DialogLiveQuit extends BaseFragmentDialog {

    private Button btnQuit;
    private Button btnCancel;
    private TextView tvTitle;
    private ImageView img_quit_close;
    /**
     * This value is read from the arguments in onCreate and used again in initView to choose the
     * button labels.
     */
    private int titleType;
    private String title;
    private OnLiveQuitListener onLiveQuitListener;

    public void setOnLiveQuitListener(OnLiveQuitListener onLiveQuitListener){
        this.onLiveQuitListener=onLiveQuitListener;
    }

    @Override
    protected void initParms(Bundle parms) {

    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // Arguments must be set before the dialog is created, because getArguments() returns null
        // otherwise. A bundle without titleType reads as 0.
        titleType  = getArguments().getInt("titleType");
        // Types 0, 1 and 2 each select their own message string; any other value leaves title
        // null.
        if(titleType==0){
            title=getResources().getString(R.string.live_exit_meeting_started_pusher);
        }else if(titleType==1){
            title=getResources().getString(R.string.live_exit_meeting_started_pusher2);
        }else if(titleType==2){
            title=getResources().getString(R.string.live_exit_meeting_started_pusher3);
        }
        setCancelable(false);
    }

    @Override
    protected void initView(View view) {
        btnQuit = (Button) view.findViewById(R.id.btn_live_exit_quit);
        btnCancel = (Button) view.findViewById(R.id.btn_live_exit_cancel);
        tvTitle = (TextView) view.findViewById(R.id.tv_live_exit_msg);
        // Type 0 labels the buttons "leave briefly" and "end meeting"; every other type uses
        // "cancel" and "confirm".
        if (titleType==0){
            btnCancel.setText("短暂离开");
            btnQuit.setText("结束会议");
        }else{
            btnCancel.setText("取消");
            btnQuit.setText("确定");
        }
        img_quit_close = (ImageView) view.findViewById(R.id.img_quit_close);
    }


    @Override
    protected void work() {
        // title was set in onCreate, which runs before onCreateView, so it is ready here.
        tvTitle.setText(title);
        // The listener is notified before dismiss(), so onQuit runs while the dialog is still
        // showing.
        btnQuit.setOnClickListener(view -> {
            if(onLiveQuitListener!=null)
                onLiveQuitListener.onQuit();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        btnCancel.setOnClickListener(view -> {
            if(onLiveQuitListener!=null)
                onLiveQuitListener.onCancel();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Unlike the cancel button, the close icon calls no listener method and only closes the
        // dialog.
        img_quit_close.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_live_exit;
    }

    public interface OnLiveQuitListener{
        void onCancel();
        void onQuit();
    }

}
