/*
 * Shows one of four preset messages from string resources, chosen by the integer "type" argument,
 * with a cancel button that only closes the dialog.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

public class LiveInviteDialog extends BaseFragmentDialog {

    private int type;

    @Override
    protected void initParms(Bundle parms) {
        // Defaults to 0 when the argument is absent, so such a dialog shows the first message.
        type = parms.getInt("type", 0);
    }

    @Override
    protected void initView(final View view) {
        TextView msg = view.findViewById(R.id.tv_live_invite_msg);
        Button cancel = view.findViewById(R.id.btn_invite_cancel);
        switch (type) {
            case 0: {
                msg.setText(getActivity().getResources().getString(R.string.live_invite_attend));
                break;
            }
            case 1 : {
                msg.setText(getActivity().getResources().getString(R.string.live_invite_spokerman));
                break;
            }
            case 2 : {
                msg.setText(getActivity().getResources().getString(R.string.live_invite_invited_spokerman));
                break;
            }
            case 3 : {
                msg.setText(getActivity().getResources().getString(R.string.live_create_im_no_money));
                break;
            }
            // Any other type leaves the message blank rather than failing.
            default:
                msg.setText("");
                break;
        }
        cancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_live_invite;
    }
    
    /**
     * There is nothing to load, because all setup happens in initView.
     */
    @Override
    protected void work() {

    }
}
