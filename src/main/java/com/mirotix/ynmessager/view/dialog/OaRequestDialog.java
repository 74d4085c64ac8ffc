/*
 * Presents a full-screen, frameless dialog fragment with a transparent background, listing the
 * send-request records returned by querySendEventAll. onCreate sets the frame style before the
 * dialog exists. onCreateView loads the records and binds them to an OaRequestAdapter, and onStart
 * stretches the window to match the parent without dimming. Tapping a row records the click, hands
 * the record to CheckMyApps for navigation and then dismisses the fragment. The remaining
 * lifecycle overrides only forward events to the analytics helper.
 */
package com.mirotix.ynmessager.view.dialog;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.app.adapter.OaRequestAdapter;

import java.util.ArrayList;
import java.util.List;

public class OaRequestDialog extends DialogFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView oa_list;
    private OaRequestAdapter adapter;
    /**
     * onCreateView replaces this with the query result and passes that same list instance to the
     * adapter. Adapter positions in onItemClick therefore index directly into it.
     */
    private List<SendRequestEvent> list = new ArrayList<>();
    private GreenDaoManager greenDaoManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_oa_dialog, container, false);
        // The window background is made transparent so that only the inflated layout's own drawing
        // is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        // The records are queried again each time the view is created, so a reopened dialog
        // reflects the current store contents.
        list =greenDaoManager.querySendEventAll(getActivity());
        ImageView send_request_close = view.findViewById(R.id.send_request_close);
        // The close icon dismisses the fragment first and then reports the click to analytics.
        send_request_close.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView title_tv = view.findViewById(R.id.title_tv);
        title_tv.setText("更多申请");

        oa_list = view.findViewById(R.id.oa_list);
        adapter = new OaRequestAdapter(list);
        oa_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.openLoadAnimation(1);
        adapter.setOnItemClickListener(this);
        oa_list.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, before the fragment builds its dialog, for the frameless
        // style and Holo Light theme to take effect.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Order per tap: update the click count of the tapped record, navigate with that same
        // record, then dismiss.
        greenDaoManager.updateSendClickNumItem(getActivity(),list.get(position));
        CheckMyApps.getInstance(getActivity()).OaJump(list.get(position));
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, and window sizing
        // is then skipped.
        if (dialog != null) {
            // Both dimensions are set to MATCH_PARENT so the transparent window covers the whole
            // screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            //弹出来之后界面不会变暗
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            window.setAttributes(params);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the following overrides call super and then notify the analytics helper of the
        // lifecycle change.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
