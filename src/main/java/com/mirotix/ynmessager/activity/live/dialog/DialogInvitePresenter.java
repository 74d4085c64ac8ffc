/*
 * Asks the user to accept or decline a presenter invitation. initView wires both buttons to one
 * shared click listener. That listener reports the choice to the OnClickListener set through
 * setPresenerClickListener, if any, and then dismisses the dialog either way.
 */
package com.mirotix.ynmessager.activity.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mirotix.ynmessager.R;

public class DialogInvitePresenter extends BaseFragmentDialog {
    private View v;
    private Button btnAgree,btnGiveUp;
    private OnClickListener dialogClick;

    public void setPresenerClickListener(OnClickListener dialogClick){
        this.dialogClick = dialogClick;
    }
    
    @Override
    protected void initParms(Bundle mBndle) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_presenter;
    }

    /**
     * Dispatches on view id; with no listener set, a tap only dismisses the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_live_agree_presenter://同意
                    if(dialogClick!= null){
                        dialogClick.btnPresenterAgreeClick(v);
                    }
                    dismiss();
                    break;
                case R.id.btn_live_give_up_presenter://放弃
                    if(dialogClick!= null){
                        dialogClick.btnPresenterGiveUpClick(v);
                    }
                    dismiss();
                    break;
            }
        }
    };
    
    @Override
    protected void initView(View v) {
        btnAgree = (Button) v.findViewById(R.id.btn_live_agree_presenter);
        btnGiveUp = (Button) v.findViewById(R.id.btn_live_give_up_presenter);
        // Both buttons share clickListener, which tells them apart by id rather than by instance.
        btnAgree.setOnClickListener(clickListener);
        btnGiveUp.setOnClickListener(clickListener);
    }

    @Override
    protected void work() {

    }
    
    /**
     * Callback for the two outcomes; each method receives the tapped button view and runs before
     * the dialog is dismissed.
     */
    public interface OnClickListener{
        void btnPresenterAgreeClick(View v);
        void btnPresenterGiveUpClick(View v);
    }
}
