/*
 * Shows a full-screen, frameless dialog that lists request entries the user can start.
 * onCreateView builds an empty adapter and an empty-state view, then calls getData. getData gets a
 * token first, then fetches entries with it; any failure shows the empty-state view. A successful
 * result is passed to greenDaoManager, and the list shown is whatever the database query returns.
 * Tapping a row records the click, hands the entry to CheckMyApps, and closes the dialog; the last
 * four overrides only forward lifecycle events to the analytics helper.
 */
package com.mirotix.ynmessager.module.event;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.app.adapter.OaRequestAdapter;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class SendRequestDialog extends DialogFragment implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView oa_list;
    private GreenDaoManager greenDaoManager;
    /**
     * Starts empty so the adapter can be built before any data arrives; later contents come
     * through setNewData, not through this field.
     */
    private List<SendRequestEvent> list = new ArrayList<>();
    private OaRequestAdapter oaRequestAdapter;
    /**
     * Inflated once and attached through setEmptyView on any of three outcomes: token failure,
     * request failure, or an empty or null result.
     */
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_oa_dialog, container, false);//注意引入的父类的布局，一参数仍然是DialogFragment的layout，即app_oa_dialog.xml
        // Clears the window's own background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        oa_list = rootView.findViewById(R.id.oa_list);
        ImageView sendRequestClose = rootView.findViewById(R.id.send_request_close);
        sendRequestClose.setOnClickListener(v -> {dismiss();SensorsDataAutoTrackHelper.trackViewOnClick(v);});
        TextView titleTv = rootView.findViewById(R.id.title_tv);
        titleTv.setText("发起申请");
        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        oaRequestAdapter = new OaRequestAdapter(list);
        oa_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        oaRequestAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        oaRequestAdapter.setOnItemClickListener(SendRequestDialog.this);
        oa_list.setAdapter(oaRequestAdapter);
        // The list's parent is passed only to get layout params; with attach set to false, the
        // view stays detached until setEmptyView uses it.
        mEmptyView = getActivity().getLayoutInflater().inflate(R.layout.oa_request_nodata_layout, (ViewGroup) oa_list.getParent(),
                false);
        // Called last because its callbacks use oaRequestAdapter, mEmptyView and greenDaoManager,
        // all of which must already be set.
        getData();
        return rootView;
    }

    private void getData() {
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResponse(final String v8Token) {
                // The request needs the token from the first call, so it is nested in that
                // callback; the pattern is filled with "V1.0", the token, the stored account, then
                // 0 and 20.
                OKHttpCustomUtils.get(MessageFormat.format(URLs.SEND_REQUEST, "V1.0", v8Token, LastLoginUserSP.getInstance(getActivity()).getUserAccount(),0,20) , new JSONObjectCallBack() {
                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                        TimberUtil.e("OA","获取OA列表失败："+e.getMessage());
                        oaRequestAdapter.setEmptyView(mEmptyView);
                    }

                    @Override
                    public void onResponse(final JSONObject jsonObject, final int id) {
                        if (jsonObject == null){
                            oaRequestAdapter.setEmptyView(mEmptyView);
                            return;
                        }
                        // Only status 0 is handled; any other status leaves the list as it was and
                        // does not show the empty view.
                        if (jsonObject.optInt("status") == 0) {
                            List<SendRequestEvent> sendRequestList = JSON.parseArray(jsonObject.optString("result"), SendRequestEvent.class);
                            if (sendRequestList != null && sendRequestList.size() > 0) {
                                // The fetched entries go to the database first, and the adapter
                                // then shows the full stored set. The rows therefore come from
                                // querySendEventAll, not straight from the response.
                                greenDaoManager.updateSendClickNum(getActivity(), sendRequestList);
                                oaRequestAdapter.setNewData(greenDaoManager.querySendEventAll(getActivity()));
                            }else {
                                oaRequestAdapter.setEmptyView(mEmptyView);
                            }

                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                TimberUtil.e("OA","获取Token失败："+e.getMessage());
                oaRequestAdapter.setEmptyView(mEmptyView);
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, and the Holo Light theme supplies the rest of the
        // window styling.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog's window sizing is applied here; MATCH_PARENT in
            // both directions makes it fill the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // A dimAmount of 0 keeps the screen behind the dialog from being darkened.
            windowParams.dimAmount = 0.0f;
            window.setAttributes(windowParams);
        }
    }

    //onItem点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
        // position indexes the adapter's current data, which is the database set loaded in
        // getData. The click is stored before the jump and before dismiss, so it is kept even
        // though the dialog then closes.
        greenDaoManager.updateSendClickNumItem(getActivity(), (SendRequestEvent) oaRequestAdapter.getData().get(position));
        CheckMyApps.getInstance(getActivity()).OaJump((SendRequestEvent) oaRequestAdapter.getData().get(position));
        dismiss();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Like the three overrides above, this calls the superclass first and then reports the change
     * to the analytics helper.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
