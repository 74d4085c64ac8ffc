/*
 * Shows a cancelable, dimmed dialog that lists the given Wi-Fi entries, with an optional address
 * row. The constructor stores the address and the list, builds the ViewDialog, and then binds
 * views, fills data and wires clicks in that order, since data filling needs the bound views. The
 * list goes to ClockOnRequireWifiListAdapter in a vertical RecyclerView with spacing between rows.
 * The close button hides the dialog. Callers open it with show().
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;
import com.mirotix.ynmessager.module.clockon.adapter.ClockOnRequireWifiListAdapter;
import com.mirotix.ynmessager.util.DensityUtil;
import com.mirotix.ynmessager.util.ViewUtil;
import com.zwc.viewdialog.ViewDialog;

import java.util.List;

/**
 * 需符合打卡WiFi范围弹框
 */
public class ClockOnWiFiRangeDialog {
    private ViewDialog mViewDialog;
    private Activity mActivity;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private View mCloseBtn;
    private TextView mAddressText;
    private View mAddressLayout;

    private List<ClockOnGroupBean.ScopeBean.WifiBean.WifiListBean> mWifiListBeans;
    private String mAddress;

    public ClockOnWiFiRangeDialog(Activity activity,
                                  ViewGroup viewGroup,
                                  String address,
                                  List<ClockOnGroupBean.ScopeBean.WifiBean.WifiListBean> wifiListBeans) {
        mActivity = activity;
        mWifiListBeans = wifiListBeans;
        mAddress = address;
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(viewGroup)
                .setCancelable(true)
                .dimBackground(true)
                .setContentView(R.layout.dialog_clock_on_wifi_range_layout)
                .create();

        mActivity = activity;
        initView(mViewDialog);
        initData();
        initListener();
    }

    private void initView(ViewDialog viewDialog) {
        mRecyclerView = (RecyclerView) viewDialog.findViewById(R.id.mRecyclerView);
        mRootView = viewDialog.findViewById(R.id.root_view);
        mCloseBtn = viewDialog.findViewById(R.id.close_btn);
        mAddressText = (TextView) viewDialog.findViewById(R.id.address_text);
        mAddressLayout = viewDialog.findViewById(R.id.address_layout);
    }

    private void initData() {
        // The address row is made visible only when an address is given. For a null or empty
        // address its visibility stays as the layout sets it.
        if (!TextUtils.isEmpty(mAddress)) {
            mAddressText.setText(mAddress);
            ViewUtil.setVisibilityIfChanged(mAddressLayout, View.VISIBLE);
        }
        initWifiRecycle();
    }

    private void initWifiRecycle() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Adds a 5 dp gap above every item except the one at adapter position 0. Items are spaced
        // apart with no extra space above the first row. The 5 dp is converted to pixels through
        // DensityUtil on each call.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top = DensityUtil.dip2px(mActivity, 5f);
                }
            }
        });

        // mWifiListBeans is handed to the adapter as given, without filtering or sorting here.
        ClockOnRequireWifiListAdapter clockOnRequireWifiListAdapter = new ClockOnRequireWifiListAdapter(mActivity, mWifiListBeans);
        mRecyclerView.setAdapter(clockOnRequireWifiListAdapter);
    }

    private void initListener() {
        // Only records the tap for analytics. Having a listener makes the root view clickable.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Hides first and then records the tap. The dialog can also be dismissed because it is
        // built cancelable.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
}
