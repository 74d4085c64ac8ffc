/*
 * Loads every attendance record of one meeting page by page, totals them into due, on-time, late,
 * arrived and absent counters, and lists them in a RecyclerView. Two lists are kept:
 * mLiveInfoMmbers holds every member fetched, and data is the list the adapter shows. data is
 * rebuilt from mLiveInfoMmbers, either in full after loading or through the SignStatusDialog
 * filter. When the status argument is 4, tapping a member's status opens a popup that sends a new
 * sign-in status to the server and then updates the shared member objects in place.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.live.adapter.LiveInfoMemberAdapter;
import com.mirotix.ynmessager.module.live.item.LiveInfoMmber;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayout;
import com.mirotix.ynmessager.view.popMenu.MenuItem;
import com.mirotix.ynmessager.view.popMenu.PopupMenu;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/***
 * 直播详情人员列表
 */
public class LiveInfoMemberDialog extends BaseFragmentDialog implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Summary counters, filled once the last page arrives; due is the total fetched, and hasarrive
     * is on-time plus late.
     */
    TextView live_member_due;
    TextView live_member_ontime;
    TextView live_member_hasarrive;
    TextView live_member_late;
    TextView live_member_lose;
    private PopupMenu menu;
    TextView text_tv;
    TextView text_empty;
    /**
     * Meeting id, sent as mettingId to both the list request and the status-change request.
     */
    private String meeting;
    /**
     * Status from the arguments; 4 switches the header text to absent and enables editing a
     * member's status, while any other value shows not-signed and leaves the list read-only.
     */
    private int status;
    /**
     * Zero-based page index; work() advances it for each page that is not the last, and initView
     * resets it.
     */
    private int pageNumber=0;
    /**
     * Every member across all fetched pages; this list is never handed to the adapter directly.
     */
    private List<LiveInfoMmber> mLiveInfoMmbers = new ArrayList<>();
    /**
     * The adapter's backing list; it holds the same member objects as mLiveInfoMmbers, so a status
     * set through one list is seen through the other.
     */
    private List<LiveInfoMmber> data = new ArrayList<>();
    private RecyclerView live_info_pop_list;
    private View hole_view;
    private LiveInfoMemberAdapter mLiveInfoMemberAdapter;
    private View loading_view;
    private NewTokenManager newTokenManager;
    /**
     * Popup item ids, equal to the sign-in status values sent to the server for the same choice.
     */
    private final int LOST = 1, SIGN = 2, LATE = 3;  //缺勤，签到，迟到
    /**
     * Filter flags for sign-in statuses 1, 2, 3 and 4, in that index order.
     */
    private boolean[] check_data2 = new boolean[]{true, true, true, true};

    @Override
    protected void initParms(Bundle parms) {
        meeting = parms.getString("meeting");
        status = parms.getInt("status");
    }

    @Override
    protected void initView(final View view) {
        // Resetting the paging, the accumulated list and the filter here makes a recreated view
        // start a fresh load instead of appending to earlier results.
        pageNumber=0;
        mLiveInfoMmbers.clear();
        for(int i=0;i<4;i++){
            check_data2[i]= true ;
        }
        newTokenManager = NewTokenManager.getInstance(getActivity());
        hole_view = view.findViewById(R.id.hole_view);
        loading_view = view.findViewById(R.id.loading_view);
        loading_view.setVisibility(View.VISIBLE);
        view.findViewById(R.id.dis).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        live_member_due = view.findViewById(R.id.live_member_due);
        live_member_ontime = view.findViewById(R.id.live_member_ontime);
        live_member_hasarrive = view.findViewById(R.id.live_member_hasarrive);
        live_member_late = view.findViewById(R.id.live_member_late);
        live_member_lose = view.findViewById(R.id.live_member_lose);

        text_tv = view.findViewById(R.id.text_tv);
        if (status == 4) {
            text_tv.setText("缺席");

        } else {
            text_tv.setText("未签到");
        }
        live_info_pop_list = view.findViewById(R.id.live_info_pop_list);
        live_info_pop_list.setVisibility(View.GONE);
        int verSpacingPx = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        live_info_pop_list.addItemDecoration(new LinearVerSpacingItemDecoration(verSpacingPx));
        live_info_pop_list.setLayoutManager(new NoBugLinearLayout(getActivity()));
        live_info_pop_list.setItemViewCacheSize(100);
        live_info_pop_list.setHasFixedSize(true);
        mLiveInfoMemberAdapter = new LiveInfoMemberAdapter(getActivity(), data, status);
        live_info_pop_list.setAdapter(mLiveInfoMemberAdapter);
        mLiveInfoMemberAdapter.setOnItemChildClickListener(this);
        // The adapter shows this view while data is empty; its text is later changed to a
        // no-result or a load-failure message.
        View v = getActivity().getLayoutInflater().inflate(R.layout.livelists_nodata_layout, (ViewGroup) live_info_pop_list.getParent(), false);
        text_empty = v.findViewById(R.id.liveempty_text);
        mLiveInfoMemberAdapter.setEmptyView(v);
        View member_sign_scan = view.findViewById(R.id.member_sign_scan);
        member_sign_scan.setOnClickListener(v1 -> {
            showMutilAlertDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });
        view.findViewById(R.id.member_rule).setOnClickListener(v12 -> {
            showRuleDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v12);
        });
    }

    @Override
    protected void work() {
        // Asks for up to 2000 records per page. Each response either finishes the load or calls
        // work() again with the next page, so loading is a chain of sequential requests rather
        // than parallel ones.
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("mettingId", meeting);
        parmsMap.put("pageSize", "2000");
        parmsMap.put("pageNumber", pageNumber + "");
        parmsMap.put("access_token", newTokenManager.myToken);
        OKHttpCustomUtils.get(URLs.GET_SIGN_INFO2, parmsMap, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                if (jsonObject.getInteger("status").intValue() == 0) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    Boolean lastPage = result.getBoolean("lastPage");
                    String content = result.getString("content");
                    List<LiveInfoMmber> mmbers = JSON.parseArray(content, LiveInfoMmber.class);
                    // Pages are appended in request order, because the next page is only requested
                    // from this callback.
                    mLiveInfoMmbers.addAll(mmbers);
                    // Counts are computed only here, over the full accumulated list. Example:
                    // statuses 2, 3, 4 and 0 give due 4, on time 1, late 1, arrived 2 and absent
                    // 1.
                    if (lastPage) {
                        text_empty.setText("未找到结果 ");
                        live_member_due.setText(String.format("%s", mLiveInfoMmbers.size() + ""));
                        int i1=0;//按时到
                        int i2=0;//迟到
                        int i3=0;//缺勤
                        for (LiveInfoMmber mmber : mLiveInfoMmbers) {
                            int signInStatus = mmber.getSignInStatus();
                            // Statuses 1 and 4 both count as absent, and status 0 or any value
                            // outside 1 to 4 counts toward due only.
                            switch (signInStatus) {
                                case 0:
                                    break;
                                case 1:
                                    i3++;
                                    break;
                                case 2:
                                    i1++;
                                    break;
                                case 3:
                                    i2++;
                                    break;
                                case 4:
                                    i3++;
                                    break;
                            }
                        }
                        live_member_ontime.setText(String.format("%s", i1 + ""));
                        live_member_late.setText(String.format("%s", i2 + ""));
                        live_member_hasarrive.setText(String.format("%s", i1+i2 + ""));
                        live_member_lose.setText(String.format("%s", i3 + ""));
                        try{
                            // The adapter list is replaced and shown on the UI thread. The try
                            // block swallows any exception here, for example a null activity once
                            // the dialog has been detached.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    data.clear();
                                    data.addAll(mLiveInfoMmbers);
                                    loading_view.setVisibility(View.GONE);
                                    live_info_pop_list.setVisibility(View.VISIBLE);
                                    mLiveInfoMemberAdapter.notifyDataSetChanged();
                                }
                            });
                        }catch (Exception exception){

                        }

                    } else {
                        // Not the last page yet, so the next one is fetched while the loading view
                        // stays visible.
                        pageNumber++;
                        work();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                // When the dialog is no longer attached to an activity, the UI update is skipped.
                if (getActivity() == null) {
                    return;
                }
                // Reveals the list, which is refilled only on a successful last page, so the empty
                // view usually shows the load-failed text.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_view.setVisibility(View.GONE);
                        live_info_pop_list.setVisibility(View.VISIBLE);
                        text_empty.setText("加载失败");
                        mLiveInfoMemberAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Only the status cell reacts, and only when status is 4; for any other status the tap has
        // no effect.
        if (view.getId() == R.id.live_info_member_status) {
            if (status == 4) {
                menu = new PopupMenu(getActivity());
                menu.setTextColor(Color.parseColor("#6299E9"));
                menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MenuItem item) {
                        // position is the one captured when the status cell was tapped, and data
                        // is read again at the moment an option is picked.
                        LiveInfoMmber liveInfoMmber = data.get(position);
                        int i = item.getItemId();
                        switch (i) {
                            case LOST:
                                changeUserSignStatus(1, liveInfoMmber.getUserId(), position);
                                break;
                            case SIGN:
                                changeUserSignStatus(2, liveInfoMmber.getUserId(), position);
                                break;
                            case LATE:
                                changeUserSignStatus(3, liveInfoMmber.getUserId(), position);
                                break;
                        }
                    }
                });
                menu.add(LOST, "缺席");
                menu.add(SIGN, "按时到");
                menu.add(LATE, "迟到");
                menu.showMid(hole_view);
            }
        }
    }

    public void showMutilAlertDialog() {
        // Passes in the current flags. The callback stores the returned flags and rebuilds data
        // from the full list, keeping each member whose status flag is on. Example: flags
        // {true,false,false,true} keep statuses 1 and 4 only. Members with status 0 are dropped by
        // any filter pass, even with all flags on.
        SignStatusDialog signStatusDialog = new SignStatusDialog(getActivity(), this.check_data2);
        signStatusDialog.show();
        signStatusDialog.setSignClickListener(check_data2 -> {
            this.check_data2 = check_data2;
            data.clear();
            for (LiveInfoMmber mmber : mLiveInfoMmbers) {
                int signInStatus = mmber.getSignInStatus();
                if (this.check_data2[0] && signInStatus == 1) {
                    data.add(mmber);
                    continue;
                }
                if (this.check_data2[1] && signInStatus == 2) {
                    data.add(mmber);
                    continue;
                }
                if (this.check_data2[2] && signInStatus == 3) {
                    data.add(mmber);
                    continue;
                }
                if (this.check_data2[3] && signInStatus == 4) {
                    data.add(mmber);
                }
            }
            // Only the visible list changes; the summary counters keep the totals of the full
            // list.
            mLiveInfoMemberAdapter.setNewData(data);

        });
    }

    public void showRuleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("考勤规则");
        SpannableString msg = new SpannableString("缺席：会议从开始到结束均未扫码签到或通过客户端进入视频会议的。\n" +
                "按时到：线下会议预计开始时间后10分钟（含10分钟）内扫码签到的；视频会议主持人开始会议后10分钟（含10分钟）内进入视频会议；线下+视频会议主持人开始会议后10分钟（含10分钟）内进入视频会议或扫码签到的。\n" +
                "迟到：会议开始10分钟后到会议结束前签到的。\n" +
                "未签到：会议未结束前，未扫码签到或通过客户端进入视频会议的。");
        // The bold spans use fixed character offsets that line up with the four headings, so any
        // edit to the text above must move these offsets as well. For example, the first heading
        // spans characters 0 to 2, and the second starts at 32, just after the first paragraph and
        // its newline.
        msg.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 32, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 136, 139, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 159, 163, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
            }
        });
        // 创建对话框
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the new status for one user. The local copy changes only after the server answers with
     * status 0; any other answer or an error shows a failure toast.
     */
    private void changeUserSignStatus(final int status, String userId, final int position) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("mettingId", meeting);
        parmsMap.put("userId", userId);
        parmsMap.put("status", status + "");
        parmsMap.put("access_token", newTokenManager.myToken);
        OKHttpCustomUtils.get(URLs.INFO_SIGN_CHANGE_STATUS, parmsMap, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                if (jsonObject.getInteger("status").intValue() == 0) {
                    // Updates the first member with this user id in the full list, so a later
                    // filter pass sees the new status.
                    for (LiveInfoMmber mmber : mLiveInfoMmbers) {
                        if (userId.equals(mmber.getUserId())) {
                            mmber.setSignInStatus(status);
                            break;
                        }
                    }
                    // position may no longer point at this user if the list was filtered in
                    // between, so the user id is checked before writing.
                    if (position < data.size() && userId.equals(data.get(position).getUserId())) {
                        data.get(position).setSignInStatus(status);
                    }
                    // Redraws the list; the summary counters are not recalculated.
                    mLiveInfoMemberAdapter.notifyDataSetChanged();
                } else {
                    ToastOldUtil.toastAlerMessageCenter(getActivity(), "编辑状态失败", 500);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                ToastOldUtil.toastAlerMessageCenter(getActivity(), "编辑状态失败", 500);
            }
        });

    }

    @Override
    protected int bindLayout() {
        return R.layout.item_live_info_members_laytout;
    }
}
