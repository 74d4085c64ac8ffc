/*
 * Screen listing rooms and their booked meetings for one chosen day. A five-day tab strip and a
 * calendar dialog both set the shared date string data, update the header, then call getData,
 * which waits for a token if none is cached and passes it to doRequest. doRequest fetches the
 * day's rooms, and setData turns each room into a tree node whose children are its meetings before
 * installing a fresh adapter. Tapping a room opens LiveCreate2Activity with that room preselected
 * and the date. Failures and empty results both show the error view instead of the list.
 */
package com.mirotix.ynmessager.module.live.liveaddress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.adapter.LiveAddressTreeViewAdapter;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.create.LiveCreate2Activity;
import com.mirotix.ynmessager.module.live.dialog.CalendarDialog;
import com.mirotix.ynmessager.module.live.item.LiveAddressMenuInfo;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem;
import com.mirotix.ynmessager.module.live.item.TreeNode;
import com.mirotix.ynmessager.module.live.viewbinder.LiveAddressBinder;
import com.mirotix.ynmessager.module.live.viewbinder.LiveAddressItemBinder;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayout;
import com.mirotix.ynmessager.view.TabLayout.TimeSelectorTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabTimeEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class LiveRoomListActivity extends BaseActivity implements LiveAddressTreeViewAdapter.OnTreeNodeListener, OnTabSelectListener {

    @BindView(R.id.tab_layout)
    TimeSelectorTabLayout mTimeSelectorTabLayout;
    @BindView(R.id.info_datetime)
    TextView info_datetime;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.net_error_view)
    View errorNetView;
    private NewTokenManager newTokenManager;

    /**
     * Only its length matters here: it fixes the tab strip at five consecutive days.
     */
    private String[] mTitles = new String[5];
    private ArrayList<TabTimeEntity> mTabEntities = new ArrayList<>();
    private CalendarDialog mCalendarDialog;
    /**
     * Shared by the tabs, the calendar dialog, the request and the room binder; each change is
     * followed by getData.
     */
    private String data;//时间 yyyy-MM-dd
    private LiveAddressTreeViewAdapter liveListAdapter;
    /**
     * Reused across loads; setData clears it before refilling.
     */
    private List<TreeNode> nodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_address_info);
        ButterKnife.bind(this);

        newTokenManager = NewTokenManager.getInstance(this);
        // initTab advances this calendar by four days while building tabs, so it is reset to now
        // afterwards, before the header reads month and day.
        Calendar mCalendar = Calendar.getInstance();
        initTab(mCalendar);
        mCalendar.setTime(new Date());

        data = TimeUtil.getCurrenDateTime("yyyy-MM-dd");
        // Calendar.MONTH is zero-based, hence the +1 for display.
        info_datetime.setText(String.format("%s月%s日 周%s", mCalendar.get(Calendar.MONTH) + 1 + "", mCalendar.get(Calendar.DATE) + "", TimeUtil.getWeekdayByDate2(mCalendar.getTime())));

        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list each time the screen returns to the foreground,
        // including after the create screen opened from a room closes.
        getData();
    }

    private void initTab(Calendar mCalendar) {

        mTabEntities.clear();
        // Tab 0 is the given day and each later tab adds one day, letting Calendar roll over
        // months and years: starting on the 30th of a 31-day month, the tabs show 30, 31, 1, 2, 3.
        for (int i = 0; i < mTitles.length; i++) {
            if (i > 0) {
                mCalendar.add(Calendar.DATE, 1);
            }
            mTabEntities.add(new TabTimeEntity(mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DATE) + "", R.mipmap.update_cancel, R.mipmap.update_cancel, "", TimeUtil.getWeekdayByDate2(mCalendar.getTime()), mCalendar.get(Calendar.YEAR)));
        }
        // Tabs are replaced wholesale and the first one is highlighted, matching the date the
        // caller just set.
        mTimeSelectorTabLayout.setTabData(mTabEntities);
        mTimeSelectorTabLayout.setCurrentTab(0);
        mTimeSelectorTabLayout.setOnTabSelectListener(this);
    }

    private void getData() {

        showProgressDialog("");
        // With no cached token, the request waits until NewTokenManager supplies one. An error
        // from it is handled like a failed request.
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    doRequest(newToken);
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    showEmpty(true);
                }
            });
        } else {
            doRequest(newTokenManager.myToken);
        }
    }

    private void doRequest(String newToken) {
        // Query parameters: API version, the selected date string and the access token.
        HashMap<String, String> map = new HashMap<>();
        map.put("version", "V2.0");
        map.put("date", data);
        map.put("access_token", newToken);
        OKHttpCustomUtils.get(URLs.GET_LIVE_LIST_ORDER, map, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // Only status 0 counts as success; any other status, an empty result or an empty
                // array shows the error view.
                if (response.getInteger("status") == 0) {
                    String result = response.getString("result");

                    if (StringUtils.isNotEmpty(result)) {
                        List<LiveRoomItem> resultMeetings = JSON.parseArray(result, LiveRoomItem.class);
                        if (resultMeetings.size() > 0) {
                            showEmpty(false);
                            setData(resultMeetings);
                        } else {
                            showEmpty(true);
                        }
                    } else {
                        showEmpty(true);
                    }

                } else {
                    showEmpty(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showEmpty(true);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });

    }

    private void setData(List<LiveRoomItem> resultMeetings) {

        // Each room becomes a top-level node and each of its meetings a child node, keeping the
        // server's order; rooms without meetings get no children.
        nodes.clear();
        for (LiveRoomItem derpatement : resultMeetings) {
            TreeNode<LiveRoomItem> dNode = new TreeNode<>(derpatement);
            nodes.add(dNode);
            List<LiveAddressMenuInfo> mList = derpatement.getMettingList();
            if (mList != null && mList.size() > 0) {
                for (LiveAddressMenuInfo ren : mList) {
                    TreeNode<LiveAddressMenuInfo> rNode = new TreeNode<>(ren);
                    dNode.addChild(rNode);
                }
            }
        }

        // A new adapter is built on every load; the first binder receives the current date and the
        // second renders meeting rows.
        liveListAdapter = new LiveAddressTreeViewAdapter(nodes, Arrays.asList(new TreeViewBinder[]{new LiveAddressBinder(data), new LiveAddressItemBinder()}));

        liveListAdapter.setOnTreeNodeListener(this);

        rv_list.setAdapter(liveListAdapter);


    }

    private void findViews() {

        final int spacingInPixel = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        rv_list.addItemDecoration(new LinearVerSpacingItemDecoration(spacingInPixel));
        rv_list.setLayoutManager(new NoBugLinearLayout(this));

    }


    @OnClick({R.id.live_add_info_back, R.id.more_calendar_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_add_info_back:
                finish();
                break;
            case R.id.more_calendar_view:
                if (mCalendarDialog != null) {
                    mCalendarDialog = null;
                }
                mCalendarDialog = new CalendarDialog();
                // The dialog reports a date as year-month-day text. It becomes the new data, its
                // three parts set a Calendar (month minus one), and the tabs restart from that
                // day.
                mCalendarDialog.setOnButtonPositiveListener(text -> {
                    data = text;
                    String[] arr = text.split("-");
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));

                    // Month and day are shown exactly as the dialog text gives them, so any
                    // leading zero stays.
                    info_datetime.setText(String.format("%s月%s日 周%s", arr[1], arr[2], TimeUtil.getWeekdayByDate2(mCalendar.getTime())));
                    initTab(mCalendar);
                    getData();
                });
                mCalendarDialog.show(getFragmentManager(), "calendar");
                break;
        }
        // Reports the click to the Sensors Data analytics SDK after the action runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Single switch between the error view and the list; exactly one of them is visible.
     */
    private void showEmpty(boolean isEmpty) {
        errorNetView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rv_list.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTabSelect(int position) {
        TabTimeEntity tabTimeEntity = mTabEntities.get(position);
        // Built from numbers without padding, so month 3 and day 5 give year-3-5, unlike the
        // zero-padded yyyy-MM-dd text used for today.
        data = tabTimeEntity.getYear() + "-" + tabTimeEntity.getMonth() + "-" + tabTimeEntity.getTabTitle();
        info_datetime.setText(String.format("%s月%s日 周%s", tabTimeEntity.getMonth() + "", tabTimeEntity.getTabTitle(), tabTimeEntity.getTimeText()));
        getData();
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
        // The content is cast to LiveRoomItem, so this handler expects a room node. Only area, id
        // and name are copied into a new item marked selected, which goes to the create screen
        // with the current date.
        LiveRoomItem meting = (LiveRoomItem) node.getContent();
        LiveRoomItem room = new LiveRoomItem();
        room.setAreaName(meting.getAreaName());
        room.setRoomId(meting.getRoomId());
        room.setRoomName(meting.getRoomName());
        room.setSelect(true);
        Intent intent = new Intent(this, LiveCreate2Activity.class);
        intent.putExtra("room", room);
        intent.putExtra("room_time", data);


        startActivity(intent);
        return false;
    }

    @Override
    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

    }

}
