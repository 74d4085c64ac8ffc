/*
 * Prompts the user to accept or decline an invitation to speak. Both buttons share one listener
 * that forwards the choice to the OnClickListener set via setClickListener, when one is set, and
 * then dismisses the dialog.
 */
package com.mirotix.ynmessager.activity.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mirotix.ynmessager.R;

public class DialogInviteSpeak extends BaseFragmentDialog {
    private View v;
    private Button btnAgree,btnGiveUp;
    private OnClickListener dialogClick;

    public void setClickListener(OnClickListener dialogClick){
        this.dialogClick = dialogClick;
    }
    
    @Override
    protected void initParms(Bundle mBndle) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_invite;
    }

    /**
     * Matches the view id against the two buttons; the callback is skipped when no listener is
     * set, but the dialog still closes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_live_agree_speak://同意
                    if(dialogClick!= null){
                        dialogClick.btnAgreeClick(v);
                    }
                    dismiss();
                    break;
                case R.id.btn_live_give_up_speak://放弃
                    if(dialogClick!= null){
                        dialogClick.btnGiveUpClick(v);
                    }
                    dismiss();
                    break;
            }
        }
    };
    
    @Override
    protected void initView(View v) {
        btnAgree = (Button) v.findViewById(R.id.btn_live_agree_speak);
        btnGiveUp = (Button) v.findViewById(R.id.btn_live_give_up_speak);
        // One listener serves both buttons, so any new button needs its own case in the switch.
        btnAgree.setOnClickListener(clickListener);
        btnGiveUp.setOnClickListener(clickListener);
    }

    @Override
    protected void work() {

    }
    
    /**
     * Callback for the two outcomes; it is invoked before dismiss, with the tapped button as
     * argument.
     */
    public interface OnClickListener{
        void btnAgreeClick(View v);
        void btnGiveUpClick(View v);
    }
}
