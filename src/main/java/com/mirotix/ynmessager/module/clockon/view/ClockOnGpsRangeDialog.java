/*
 * Shows a cancelable, dimmed dialog inside the given parent view that lists GPS range entries and,
 * when an address is supplied, an address row. The constructor builds the ViewDialog first, then
 * looks up its views, fills them, and attaches listeners, in that order. show and hide only pass
 * through to the dialog.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockGpsRangeBean;
import com.mirotix.ynmessager.module.clockon.adapter.ClockOnGpsRangeListAdapter;
import com.mirotix.ynmessager.util.DensityUtil;
import com.mirotix.ynmessager.util.ViewUtil;
import com.zwc.viewdialog.ViewDialog;

import java.util.List;

/*
 * 签到GPS范围
 */
public class ClockOnGpsRangeDialog {


    private View mRootView;
    private View mCloseBtn;
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private ViewDialog mViewDialog;
    private List<ClockGpsRangeBean> mGpsListBeans;
    private View mAddressLayout;
    private TextView mAddressText;
    private String mAddress;

    /**
     * initView must run before initData because initData writes into the views it looks up. Both
     * the list and the address are taken as given when the dialog is built.
     */
    public ClockOnGpsRangeDialog(Activity activity,
                              ViewGroup parentView,
                              String address,
                              List<ClockGpsRangeBean> gpsListBeans) {
        mActivity = activity;
        mGpsListBeans = gpsListBeans;
        mAddress = address;
        // Cancelable, so the dialog can be dismissed from outside its content as well as with the
        // close button.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setCancelable(true)
                .dimBackground(true)
                .setContentView(R.layout.dialog_clock_on_gps_range_layout)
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
        mAddressText = (TextView) viewDialog.findViewById(R.id.address_text);
        mAddressLayout = viewDialog.findViewById(R.id.address_layout);
    }


    private void initData() {

        // A null or empty address leaves the address layout at whatever visibility the layout file
        // gives it. Only a non-empty address fills the text and forces the row to VISIBLE.
        if (!TextUtils.isEmpty(mAddress)) {
            mAddressText.setText(mAddress);
            ViewUtil.setVisibilityIfChanged(mAddressLayout, View.VISIBLE);
        }

        initWifiRecycle();
    }


    /**
     * Although named for WiFi, this sets up the vertical list of GPS range entries passed to the
     * constructor.
     */
    private void initWifiRecycle() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Every row except adapter position 0 gets a 5dp top offset, so gaps appear only
                // between rows. For example, three entries give two gaps. DensityUtil turns the
                // 5dp into pixels for this activity.
                if (position != 0) {
                    outRect.top = DensityUtil.dip2px(mActivity, 5.0F);
                }
            }
        });

        ClockOnGpsRangeListAdapter mAdapter = new ClockOnGpsRangeListAdapter(mActivity, mGpsListBeans);
        mRecyclerView.setAdapter(mAdapter);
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
