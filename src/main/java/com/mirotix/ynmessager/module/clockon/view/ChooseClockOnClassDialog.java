/*
 * Shows a list of clock-on tasks in a dimmed, cancelable ViewDialog and lets the user pick one.
 * The constructor builds the dialog, then finds the views, sets up the list and wires the buttons,
 * in that order because the later steps use the views found first. Tapping a row marks that task
 * selected and clears every other one, writing the flag straight onto the caller's beans, so the
 * choice stays on them after the dialog hides. Confirm hands the first selected task to the
 * OnConfirmListener, if one is set, and hides the dialog; cancel only hides it.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;
import com.mirotix.ynmessager.module.clockon.adapter.ChooseClockOnClassListAdapter;
import com.mirotix.ynmessager.util.DensityUtil;
import com.zwc.viewdialog.ViewDialog;

import java.util.ArrayList;
import java.util.List;

public class ChooseClockOnClassDialog {

    private Activity mActivity;
    private View mRootView;
    private View mCancelBtn;
    private View mConfirmBtn;
    private RecyclerView mRecyclerView;

    private List<ClockOnGroupBean.TaskListBean> mList = new ArrayList<>();

    private ViewDialog mViewDialog;

    public ChooseClockOnClassDialog(Activity context, ViewGroup rootView, List<ClockOnGroupBean.TaskListBean> list) {

        this.mActivity = context;
        // The caller's list itself is kept, so flags set by row taps land on the caller's beans.
        this.mList = list;
        mViewDialog = new ViewDialog.Builder(context)
                .setParentView(rootView)
                .setCancelable(true)
                .dimBackground(true)
                .setContentView(R.layout.dialog_choose_clock_on_class_layout)
                .create();

        this.mActivity = context;
        initView(mViewDialog);
        initData();
        initListener();
    }

    private void initView(ViewDialog view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRootView = view.findViewById(R.id.root_view);
        mCancelBtn = view.findViewById(R.id.cancel_btn);
        mConfirmBtn = view.findViewById(R.id.confirm_btn);
    }

    private void initData() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                // Adds a 5 dp gap above every row but the first, converted to pixels for this
                // screen, so rows are spaced apart without a gap at the top of the list.
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    outRect.top = DensityUtil.dip2px(mActivity, 5);
                }
            }
        });

        final ChooseClockOnClassListAdapter adapter = new ChooseClockOnClassListAdapter(mActivity, mList);
        adapter.setOnItemClickListener(new ChooseClockOnClassListAdapter.OnItemClickListener() {
            @Override
            public void ItemClick(ClockOnGroupBean.TaskListBean selectBean) {
                // Single choice: the tapped bean is matched by identity, not equals, so only that
                // object ends up selected and all others are cleared. notifyDataSetChanged then
                // redraws every row, because the row selected before must lose its mark too.
                for (ClockOnGroupBean.TaskListBean tempBean : mList) {
                    if (tempBean == selectBean) {
                        tempBean.selected = true;
                    } else {
                        tempBean.selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    private void initListener() {

        // The root view's click only records the tap for analytics and does not close the dialog.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseClockOnClassDialog.this.hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener nothing is reported, and when no task is selected, confirm acts
                // like cancel. If several tasks were flagged before the dialog opened, the first
                // in list order wins.
                if (mOnConfirmListener != null && mList != null) {
                    ClockOnGroupBean.TaskListBean selectBean = null;
                    for (ClockOnGroupBean.TaskListBean temp : mList) {
                        if (temp.selected) {
                            selectBean = temp;
                            break;
                        }
                    }
                    if (selectBean != null) {
                        mOnConfirmListener.onConfirm(selectBean);
                    }
                }
                ChooseClockOnClassDialog.this.hide();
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

    /**
     * This is read only when confirm is tapped, so it may be set any time before that.
     */
    private OnConfirmListener mOnConfirmListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm(ClockOnGroupBean.TaskListBean selectBean);
    }
}
