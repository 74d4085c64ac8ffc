/*
 * Shows a dimmed dialog inside the given parent view that cannot be cancelled, with a fixed
 * message and one confirm button. The constructor builds the ViewDialog and then binds views,
 * fills the text and wires clicks, in that order, because each step uses fields the step before it
 * set. Tapping confirm calls the optional listener and then hides the dialog. Callers must call
 * show() themselves.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.roundview.RoundTextView;
import com.zwc.viewdialog.ViewDialog;

public class ClockOnResultDialog {
    private ViewDialog mViewDialog;
    private Activity mActivity;

    private View mRootView;
    private TextView mContentText;
    private RoundTextView mConfirmBtn;

    private String mContentString;

    private OnConfirmClickListener mOnConfirmClickListener;

    public ClockOnResultDialog(Activity activity, ViewGroup viewGroup, String contentString) {
        mActivity = activity;
        mContentString = contentString;
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(viewGroup)
                .setCancelable(false)
                .dimBackground(true)
                .setContentView(R.layout.dialog_clock_on_reslut_layout)
                .create();
        mActivity = activity;
        initView(mViewDialog);
        initData();
        initListener();
    }

    private void initView(ViewDialog viewDialog) {
        mRootView = viewDialog.findViewById(R.id.root_view);
        mContentText = (TextView) viewDialog.findViewById(R.id.content_text);
        mConfirmBtn = (RoundTextView) viewDialog.findViewById(R.id.confirm_btn);
    }

    private void initData() {
        mContentText.setText(mContentString);
    }

    /**
     * The root listener only reports the tap to the analytics helper. Setting any click listener
     * also makes the root view clickable.
     */
    private void initListener() {
        mRootView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is read when the tap happens, so it can be set at
                // any time before the tap.
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirm();
                }

                // Hiding comes after the callback, so the dialog closes even when no listener is
                // set.
                hide();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void show() {
        mViewDialog.show();
    }

    public void hide() {
        mViewDialog.hide(false);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }
}
