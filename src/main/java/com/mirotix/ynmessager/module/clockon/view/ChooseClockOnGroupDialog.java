/*
 * Lets the user choose one clock-on group from a list shown in a dimmed, cancelable ViewDialog.
 * Construction creates the dialog and then runs initView, initData and initListener in that order,
 * since list setup and button wiring need the views looked up first. A row tap sets selected on
 * the tapped group and clears it on the rest, directly on the beans the caller passed in, so the
 * choice outlives the dialog. Confirm reports the first selected group to the OnConfirmListener
 * when one is registered and then hides the dialog; cancel just hides it.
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
import com.mirotix.ynmessager.module.clockon.adapter.ChooseClockOnGroupListAdapter;
import com.mirotix.ynmessager.util.DensityUtil;
import com.zwc.viewdialog.ViewDialog;

import java.util.ArrayList;
import java.util.List;

public class ChooseClockOnGroupDialog {

    private Activity mActivity;
    private View mRootView;
    private View mCancelBtn;
    private View mConfirmBtn;

    private List<ClockOnGroupBean> mClockOnBeanList = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private ViewDialog mViewDialog;

    public ChooseClockOnGroupDialog(Activity context, ViewGroup rootView, List<ClockOnGroupBean> list) {
        this.mActivity = context;

        // Holds the caller's list object rather than a copy, so selection flags changed here are
        // visible to the caller.
        this.mClockOnBeanList = list;

        mViewDialog = new ViewDialog.Builder(context)
                .setParentView(rootView)
                .setCancelable(true)
                .dimBackground(true)
                .setContentView(R.layout.dialog_choose_clock_on_group_layout)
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

                // Every row except position 0 gets a 5 dp top offset, turned into pixels for the
                // device density, which spaces the rows without padding the top of the list.
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    outRect.top = DensityUtil.dip2px(mActivity, 5);
                }
            }
        });

        final ChooseClockOnGroupListAdapter adapter = new ChooseClockOnGroupListAdapter(mActivity, mClockOnBeanList);
        adapter.setOnItemClickListener(new ChooseClockOnGroupListAdapter.OnItemClickListener() {
            @Override
            public void ItemClick(ClockOnGroupBean selectBean) {
                // Compares by reference, so only the tapped object is flagged even if another
                // group holds equal data. The full refresh is needed because the previously
                // selected row must lose its mark as well.
                for (ClockOnGroupBean tempBean : mClockOnBeanList) {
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

        // This handler only reports the tap to analytics; it does not dismiss the dialog.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseClockOnGroupDialog.this.hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener, or with no group selected, nothing is reported and the dialog
                // simply hides. A list that arrived with more than one flag set yields its first
                // selected group.
                if (mOnConfirmListener != null && mClockOnBeanList != null) {
                    ClockOnGroupBean selectBean = null;
                    for (ClockOnGroupBean temp : mClockOnBeanList) {
                        if (temp.selected) {
                            selectBean = temp;
                            break;
                        }
                    }
                    if (selectBean != null) {
                        mOnConfirmListener.onConfirm(selectBean);
                    }
                }
                ChooseClockOnGroupDialog.this.hide();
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
     * Read only when confirm is tapped, so it can be registered at any point before then.
     */
    private OnConfirmListener mOnConfirmListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm(ClockOnGroupBean selectBean);
    }
}
