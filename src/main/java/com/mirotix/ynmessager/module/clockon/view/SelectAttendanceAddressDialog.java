/*
 * Shows a cancelable, dimmed dialog with the default animation that lists the given GPS points as
 * addresses to choose from. For each point it builds a SelectAttendanceAddressBean with the id,
 * position, name, a selected flag that matches the current choice, and a distance tip measured
 * from the latLng passed in. Tapping a row flags it, hands it to the optional listener and hides
 * the dialog. The close button only hides. All of this runs in the constructor, so the rows
 * reflect the position and points given at that moment.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.model.LatLng;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;
import com.mirotix.ynmessager.bean.SelectAttendanceAddressBean;
import com.mirotix.ynmessager.module.clockon.adapter.SelectAttendanceAddressAdapter;
import com.mirotix.ynmessager.util.DistanceUtils;
import com.mirotix.ynmessager.view.recyclerview.decoration.DividerItemDecoration;
import com.zwc.viewdialog.ViewDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SelectAttendanceAddressDialog {
    private ViewDialog mViewDialog;
    private Activity mActivity;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private ImageView mCloseBtn;

    /**
     * Reference point for every distance tip. It is fixed at construction.
     */
    private LatLng mLatLng;
    private List<ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean> mGpsListBeans;

    /**
     * The current choice. Its id decides which rows start selected. It must be non-null, because
     * its id is read for every row.
     */
    private ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean mSelectGpsListBean;

    private OnSelectAttendanceAddressListener mOnSelectAttendanceAddressListener;

    public SelectAttendanceAddressDialog(Activity activity, ViewGroup viewGroup,
                                         LatLng latLng,
                                         ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean selectGpsListBean,
                                         List<ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean> gpsListBeans) {
        mActivity = activity;
        mLatLng = latLng;
        mSelectGpsListBean = selectGpsListBean;
        mGpsListBeans = gpsListBeans;
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(viewGroup)
                .setCancelable(true)
                .dimBackground(true)
                .defaultAnimation()
                .setContentView(R.layout.dialog_select_attendance_address_layout)
                .create();

        mActivity = activity;
        initView(mViewDialog);
        initData();
        initListener();
    }

    private void initView(ViewDialog viewDialog) {
        mRecyclerView = (RecyclerView) viewDialog.findViewById(R.id.mRecyclerView);
        mCloseBtn = (ImageView) viewDialog.findViewById(R.id.close_btn);
        mRootView = viewDialog.findViewById(R.id.root_view);
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,
                1,
                R.color.lineColor, 1));

        List<SelectAttendanceAddressBean> selectAttendanceAddressBeanList = new ArrayList<>();
        for (ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean gpsListBean : mGpsListBeans) {
            SelectAttendanceAddressBean selectAttendanceAddressBean = new SelectAttendanceAddressBean();
            // Ids are compared with equals, so each gpsListBean.id must be non-null. Every row
            // whose id equals the current choice's id starts selected.
            if (gpsListBean.id.equals(mSelectGpsListBean.id)) {
                selectAttendanceAddressBean.selected = true;
            }
            selectAttendanceAddressBean.id = gpsListBean.id;
            LatLng eachLatLng = new LatLng(gpsListBean.latitude, gpsListBean.longitude);
            selectAttendanceAddressBean.mLatLng = eachLatLng;
            selectAttendanceAddressBean.address = gpsListBean.name;
            // DistanceUtils.getDistance takes longitude before latitude for both points.
            double distance = DistanceUtils.getDistance(mLatLng.longitude, mLatLng.latitude, eachLatLng.longitude, eachLatLng.latitude);
            String tips;
            // There are three tiers. Within the point's own rang the in-range text is used.
            // Otherwise, up to 1000 the raw double is shown with the short unit, so 420.0 prints
            // as "420.0". Beyond 1000 the larger unit is used.
            if (distance <= gpsListBean.rang) {
                tips = "在范围内";
            } else if (distance <= 1000) {
                tips = "距我" + distance + "米";
            } else {
                // The distance is divided by 1000 and rounded away from zero to two decimals. For
                // example, 1234.5 becomes 1.24, and 1000.1 becomes 1.01.
                tips = "距我" + new BigDecimal(distance / 1000).
                        setScale(2, RoundingMode.UP).doubleValue() + "千米";
            }

            selectAttendanceAddressBean.tipsString = tips;

            selectAttendanceAddressBeanList.add(selectAttendanceAddressBean);
        }

        SelectAttendanceAddressAdapter selectAttendanceAddressAdapter = new SelectAttendanceAddressAdapter(mActivity, selectAttendanceAddressBeanList);
        // The clicked bean's flag is set before the listener is notified, so the listener receives
        // it marked selected. The dialog then hides whether or not a listener is set.
        selectAttendanceAddressAdapter.setItemClickListener(new SelectAttendanceAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectAttendanceAddressBean selectAttendanceAddressBean) {
                selectAttendanceAddressBean.selected = true;
                if (mOnSelectAttendanceAddressListener != null) {
                    mOnSelectAttendanceAddressListener.select(selectAttendanceAddressBean);
                }
                hide();
            }
        });
        mRecyclerView.setAdapter(selectAttendanceAddressAdapter);
    }

    private void initListener() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Only records the tap for analytics. Having a listener makes the root view clickable.
        mRootView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void show() {
        mViewDialog.show();
    }

    public void hide() {
        mViewDialog.hide(false);
    }

    public void setOnSelectAttendanceAddressListener(OnSelectAttendanceAddressListener onSelectAttendanceAddressListener) {
        mOnSelectAttendanceAddressListener = onSelectAttendanceAddressListener;
    }

    public interface OnSelectAttendanceAddressListener {
        void select(SelectAttendanceAddressBean selectAttendanceAddressBean);
    }
}
