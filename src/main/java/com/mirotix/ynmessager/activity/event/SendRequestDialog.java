/*
 * Shows a full-screen, undimmed dialog listing requests the user can start. onCreate sets a
 * frameless style, then onCreateView wires the list and calls getData. getData gets a token,
 * fetches the request list, merges it into the local greenDAO store and shows what that store
 * returns. Tapping a row bumps its stored click count, hands the row to CheckMyApps.OaJump and
 * closes the dialog.
 */
package com.mirotix.ynmessager.activity.event;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.app.CheckMyApps;
import com.mirotix.ynmessager.activity.app.adapter.OaRequestAdapter;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;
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
	private View mEmptyView;
	private OaRequestAdapter oaRequestAdapter;// 发起的申请list
	/**
	 * Starts empty and backs the adapter until setNewData swaps in the list queried from the local
	 * store.
	 */
	private List<SendRequestEvent> list = new ArrayList<>();// 发起的申请list
	private GreenDaoManager greenDaoManager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_oa_dialog, container, false);
		// A ColorDrawable of color 0 is fully transparent, so only the inflated layout's own
		// background is drawn.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		oa_list = (RecyclerView) view.findViewById(R.id.oa_list);
		ImageView send_request_close = (ImageView) view.findViewById(R.id.send_request_close);
		send_request_close.setOnClickListener(view1 -> {
            dismiss();
        });
		((TextView) view.findViewById(R.id.title_tv)).setText("发起申请");
		greenDaoManager = GreenDaoManager.getInstance(getActivity());
		oaRequestAdapter = new OaRequestAdapter(list);
		oa_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		oaRequestAdapter.openLoadAnimation(1);
		oaRequestAdapter.setOnItemClickListener(this);
		oa_list.setAdapter(oaRequestAdapter);
		// Inflated against the list's parent only to get layout params; it is not attached. It
		// appears only when setEmptyView is called on a failure or empty-result path.
		mEmptyView = getActivity().getLayoutInflater().inflate(R.layout.oa_request_nodata_layout, (ViewGroup)oa_list.getParent(), false);
		// Runs last because its callbacks use the adapter, greenDaoManager and mEmptyView, which
		// are all set above.
		getData();
		return view;
	}

	/**
	 * Needs a token first, so the list request is only sent from inside the token callback. A
	 * failed token fetch, a failed request, a null body or an empty result each show the empty
	 * view.
	 */
	private void getData() {
		V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResponse(String token) {
                // 获取发起的申请列表
                final String url = MessageFormat.format(URLs.SEND_REQUEST,
                        "V1.0", token, LastLoginUserSP.getInstance(getActivity()).getUserAccount(), 0, 20);
                OKHttpCustomUtils.get(url, new JSONObjectCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        TimberUtil.e("OA", "获取OA列表失败：" + e.getMessage());
                        oaRequestAdapter.setEmptyView(mEmptyView);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            oaRequestAdapter.setEmptyView(mEmptyView);
                            return;
                        }
                        int status = response.optInt("status");
                        // Any non-zero status falls through with no change, so the empty view is
                        // not set and the list keeps what it had.
                        if (status == 0) {
                            String result = response.optString("result");
                            // The parsed server list only feeds the click-count merge; the adapter
                            // shows querySendEventAll's result instead, so rows and their order
                            // come from the local store.
                            List<SendRequestEvent> eventList = JSON.parseArray(result, SendRequestEvent.class);
                            if (eventList != null && eventList.size() > 0) {
                                // 获取的列表进行对比更新点击量
                                greenDaoManager.updateSendClickNum(getActivity(), eventList);
                                // ADAPTER更新数据
                                oaRequestAdapter.setNewData(greenDaoManager.querySendEventAll(getActivity()));
                            } else {
                                oaRequestAdapter.setEmptyView(mEmptyView);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError() {
                oaRequestAdapter.setEmptyView(mEmptyView);
            }
        });
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame plus a full Holo Light theme lets onStart stretch the window over the whole
		// screen.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		// safety check
		if (dialog == null) {
			return;
		}
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// A dimAmount of 0 removes the usual darkening of the content behind the dialog.
		windowParams.dimAmount = 0.0f;
		window.setAttributes(windowParams);
	}


	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The position indexes the adapter's current data, which is the store-queried list. The
		// click count is updated before OaJump, and dismiss comes after both calls.
		greenDaoManager.updateSendClickNumItem(getActivity(), (SendRequestEvent)oaRequestAdapter.getData().get(position));
		CheckMyApps.getInstance(getActivity()).OaJump((SendRequestEvent)oaRequestAdapter.getData().get(position));
		dismiss();
	}
}
