/*
 * Shows a cancelable dialog describing clock-on requirements taken from a scope bean: the required
 * time, the allowed WiFi list, and the allowed GPS address list. Each list is filled only when its
 * section is open and has entries; otherwise its header text is hidden. The constructor builds the
 * dialog and then binds views, fills data, and sets listeners in that order, and show and hide
 * pass through to the ViewDialog.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;
import com.mirotix.ynmessager.module.clockon.adapter.ClockOnRequireAddressListAdapter;
import com.mirotix.ynmessager.module.clockon.adapter.ClockOnRequireWifiListAdapter;
import com.mirotix.ynmessager.util.DensityUtil;
import com.mirotix.ynmessager.util.ViewUtil;
import com.zwc.viewdialog.ViewDialog;

/*
 * 签到要求
 */
public class ClockOnRequireDialog {

    private View mRootView;
    private View mCloseBtn;
    private RecyclerView mRecyclerView;
    private TextView mTimeText;
    private TextView mWifiText;
    private TextView mGpsText;
    private Activity mActivity;
    private ViewDialog mViewDialog;
    /**
     * Read once in initData; its wifi and gps parts, and requireTime, must be non-null there.
     */
    private ClockOnGroupBean.ScopeBean mScopeBean;
    private RecyclerView mAddressRecycle;

    /**
     * initView has to run before initData, since initData writes into the views it finds.
     */
    public ClockOnRequireDialog(Activity activity,
                                ViewGroup parentView,
                                ClockOnGroupBean.ScopeBean scopeBean) {
        mActivity = activity;
        mScopeBean = scopeBean;
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setCancelable(true)
                .dimBackground(true)
                .setContentView(R.layout.dialog_clock_on_require_layout)
                .create();

        this.mActivity = activity;
        initView(mViewDialog);
        initData();
        initListener();
    }


    private void initView(ViewDialog viewDialog) {
        mRecyclerView = (RecyclerView) viewDialog.findViewById(R.id.mRecyclerView);
        mRootView = viewDialog.findViewById(R.id.root_view);
        mCloseBtn = viewDialog.findViewById(R.id.close_btn);
        mAddressRecycle = (RecyclerView) viewDialog.findViewById(R.id.address_recycle);
        mTimeText = (TextView) viewDialog.findViewById(R.id.time_text);
        mWifiText = (TextView) viewDialog.findViewById(R.id.wifi_text);
        mGpsText = (TextView) viewDialog.findViewById(R.id.gps_text);
    }


    private void initData() {
        // requireTime is shown exactly as supplied, with no formatting.
        mTimeText.setText(mScopeBean.requireTime);
        initWifiRecycle();
        initAddressRecycle();
    }


    private void initWifiRecycle() {
        // A closed section, a null list, or an empty list each set only the WiFi header to GONE.
        // In that case mRecyclerView gets no layout manager or adapter.
        if (!mScopeBean.wifi.open
                || mScopeBean.wifi.wifiList == null
                || mScopeBean.wifi.wifiList.size() == 0) {
            ViewUtil.setVisibilityIfChanged(mWifiText, View.GONE);
            return;
        }
        ViewUtil.setVisibilityIfChanged(mWifiText, View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Every WiFi row after adapter position 0 gets a 5dp top gap, so two entries show one gap
        // between them.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top = DensityUtil.dip2px(mActivity, 5.0F);
                }
            }
        });

        ClockOnRequireWifiListAdapter mAdapter = new ClockOnRequireWifiListAdapter(mActivity, mScopeBean.wifi.wifiList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initAddressRecycle() {
        // Same rule as the WiFi section: a closed, null, or empty GPS list hides only the GPS
        // header and leaves mAddressRecycle unset.
        if (!mScopeBean.gps.open
                || mScopeBean.gps.gpsList == null
                || mScopeBean.gps.gpsList.size() == 0) {
            ViewUtil.setVisibilityIfChanged(mGpsText, View.GONE);
            return;
        }
        ViewUtil.setVisibilityIfChanged(mGpsText, View.VISIBLE);
        mAddressRecycle.setLayoutManager(new LinearLayoutManager(mActivity));
        // A 5dp gap goes between address rows only; the first row has no top offset.
        mAddressRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top = DensityUtil.dip2px(mActivity, 5.0F);
                }
            }
        });

        ClockOnRequireAddressListAdapter mAdapter = new ClockOnRequireAddressListAdapter(mActivity, mScopeBean.gps.gpsList);
        mAddressRecycle.setAdapter(mAdapter);
    }


    private void initListener() {
        // Swallow clicks on the dialog body so they don't reach the background
        mRootView.setOnClickListener(v -> {

        });

        mCloseBtn.setOnClickListener(v -> {
            hide();
        });
    }


    public void show() {
        mViewDialog.show();
    }

    public void hide() {
        mViewDialog.hide(false);
    }
}
