/*
 * Shows a paged list of notice messages from the server, filtered by a read-status choice and a
 * date-range choice picked from two drop-down header panels. Each reload goes through setClear,
 * which resets to page 0 and bumps a generation counter, and then getNoticeData, whose callback
 * drops any reply with a stale generation and turns the JSON items into NoticeEvent rows appended
 * to dataList. Load-more scrolling advances pageNum, and rollBackFailedPage steps it back when a
 * page fails. A full reload happens on every onResume, on pull-to-refresh, on the retry button, on
 * a filter change and on a local "events.notice.refresh" broadcast. Toolbar and popup-menu actions
 * mark or delete read items through inherited operations and then update the loaded rows locally.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.event.NoticeEventEntity;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.module.session.activity.platTrans.NoticeDetailTransActivity;
import com.mirotix.ynmessager.module.session.adapter.NoticeMessListAdapter;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.view.popMenu.MenuItem;
import com.mirotix.ynmessager.view.popMenu.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 所有通知消息列表
 */
public class NoticeMessActivity extends BasePlatActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        PopupMenu.OnItemSelectedListener {

    private Context mContext;

    private RecyclerView rv_list;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based number of the latest page requested; loadMore raises it before sending and
     * rollBackFailedPage lowers it again when that page fails or comes back empty.
     */
    private int pageNum = 0;
    /**
     * Incremented by each setClear; every request captures the value at send time, and its
     * callbacks return early once it has changed, so a reply from before a reload can neither
     * append to nor empty the fresh list.
     */
    private int loadGeneration = 0;
    /**
     * Set from the server's lastPage flag on each successful reply; while it is true the load-more
     * listener does nothing.
     */
    private boolean islast = false;

    /**
     * Rows shown by the adapter, which is built on this list; reloads clear it and each successful
     * page appends to it.
     */
    private ArrayList<NoticeEvent> dataList = new ArrayList<>();

    private NoticeMessListAdapter mAdapter;

    /**
     * Login name stamped on every converted NoticeEvent as its receiver.
     */
    private String receiver;

    private AppController appController;
    public int empty_hint;

    /**
     * Read from the intent in initEvet; classIds goes into every list request, the search screen
     * and the mark and delete operations.
     */
    private String classIds;
    private String title;
    private TextView tv_main_session_title;
    private TextView liveempty_text;
    /**
     * Two alternative empty views for the adapter: mEmptyView carries a filter-specific message,
     * errorNetView a retry button; showEmpty picks one.
     */
    private View mEmptyView;
    private View errorNetView;

    private LocalBroadcastManager mBroadcastManager;
    /**
     * Reloads from page 0 whenever a local broadcast with this action arrives; registered in
     * initEvet and unregistered in onDestroy.
     */
    private BroadcastReceiver mNoticeEventRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("events.notice.refresh".equals(intent.getAction())) {
                setClear();
                getNoticeData(pageNum);
            }
        }
    };

    /**
     * Read-status filter code shared by showStatusImg, showEmpty and getNoticeData; it starts at
     * 5, the all-status choice, which getNoticeData leaves out of the request.
     */
    private int readType = 5;
    /**
     * Date filter code shared by showTimeImg and getNoticeData; it starts at 4, the all-time
     * choice, which is also left out of the request.
     */
    private int dateType = 4;

    /**
     * Message codes for the handler: show or hide the status or time drop-down panel, recolouring
     * its header text to match.
     */
    private final int SHOW_STATUS_VIEW = 1;
    private final int SHOW_TIME_VIEW = 2;
    private final int HIDE_STATUS_VIEW = 3;
    private final int HIDE_TIME_VIEW = 4;

    /**
     * Header strip that toggles the status panel view_plat_read_status; the four images and texts
     * below mark the active read filter, and the four click areas pick one.
     */
    private View plat_click_status;//前文头布局
    private View view_plat_read_status;//真实头布局
    private ImageView read_status_one;
    private ImageView read_status_two;
    private ImageView read_status_three;
    private ImageView read_status_four;
    private TextView read_tv_one;
    private TextView read_tv_two;
    private TextView read_tv_three;
    private TextView read_tv_four;
    private View read_status_one_click;
    private View read_status_two_click;
    private View read_status_three_click;
    private View read_status_four_click;
    private View read_status_bom_click;
    private TextView top_status_tv;

    /**
     * Header strip that toggles the time panel view_plat_read_time; the images and texts below
     * mark the active date filter, and the click areas pick one.
     */
    private View plat_click_time;//前文头布局
    private View view_plat_read_time;//真实头布局
    private ImageView read_time_one;
    private ImageView read_time_two;
    private ImageView read_time_three;
    private ImageView read_time_four;
    private TextView time_tv_one;
    private TextView time_tv_two;
    private TextView time_tv_three;
    private TextView time_tv_four;
    private View read_time_one_click;
    private View read_time_two_click;
    private View read_time_three_click;
    private View read_time_four_click;
    private View read_time_bom_click;
    private TextView top_time_tv;


    private TextView system_back;
    private ImageView system_search;
    private View system_more;
    private View system_clear_unRead;
    private PopupMenu menu;
    private View system_top;

    /**
     * Panel visibility changes go through this handler, so in onClick they take effect after the
     * click returns and in the order sent; the visibility test in onClick therefore sees the state
     * before any of those queued changes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_STATUS_VIEW:
                    top_status_tv.setTextColor(getResources().getColor(R.color.actionBar_bg));
                    view_plat_read_status.setVisibility(View.VISIBLE);
                    break;
                case SHOW_TIME_VIEW:
                    top_time_tv.setTextColor(getResources().getColor(R.color.actionBar_bg));
                    view_plat_read_time.setVisibility(View.VISIBLE);
                    break;
                case HIDE_STATUS_VIEW:
                    top_status_tv.setTextColor(getResources().getColor(R.color.black));
                    view_plat_read_status.setVisibility(View.GONE);
                    break;
                case HIDE_TIME_VIEW:
                    top_time_tv.setTextColor(getResources().getColor(R.color.black));
                    view_plat_read_time.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Replaced in onCreate from the last-login preferences; when it is 2 the more-menu leaves out
     * the publish-notice entry.
     */
    private int userType = 2;

    /**
     * These values 0, 1 and 2 are also the popup menu item ids handled in onItemSelected.
     */
    private final int MARK_READ = 0;
    private final int MARK_DELETE = 1;
    private final int PUBLISH_NOTICE = 2;

    @Override
    protected int bindLayout() {
        return R.layout.activity_plat_notice;
    }

    @Override
    protected void initParms(Bundle parms) {

    }

    @Override
    protected View bindView() {
        return null;
    }

    /**
     * initEvet and initListView use views that only initView assigns, so initView must already
     * have run by these calls; the first data request is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = NoticeMessActivity.this;
        userType = LastLoginUserSP.getInstance(this).getUserType();
        initEvet();
        initListView();
        initAdapter();
    }

    /**
     * Fills the list, title and toolbar fields and sends toolbar clicks to onClick; the list views
     * are looked up in parentView, the toolbar views on the activity.
     */
    @Override
    protected void initView(View parentView) {
        mSwipeRefreshLayout = parentView.findViewById(R.id.swipeLayout);
        rv_list = parentView.findViewById(R.id.rv_list);
        tv_main_session_title = parentView.findViewById(R.id.tv_main_session_title);
        system_back = findViewById(R.id.system_back);
        system_back.setOnClickListener(this);
        system_search = findViewById(R.id.system_search);
        system_search.setOnClickListener(this);
        system_clear_unRead = findViewById(R.id.system_clear_unRead);
        system_clear_unRead.setOnClickListener(this);
        system_top = findViewById(R.id.system_top);
        system_more = findViewById(R.id.system_more);
        system_more.setOnClickListener(this);
    }

    /**
     * Shows the refresh spinner at once so it covers the first load started from onResume;
     * pull-to-refresh does the same reset-and-fetch as every other reload.
     */
    private void initListView() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
        mSwipeRefreshLayout.setRefreshing(true);

        // 设置下拉刷新监听器 SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            setClear();
            getNoticeData(pageNum);
        });

        // 设置RecyclerView
        rv_list.setLayoutManager(new NoBugLinearLayoutManager(this));

        // The list's parent is passed only for layout parameters; with attachToRoot false both
        // views stay detached until showEmpty sets one on the adapter.
        mEmptyView = getLayoutInflater().inflate(R.layout.livelists_notice_nodata_layout, (ViewGroup) rv_list.getParent(), false);
        liveempty_text = mEmptyView.findViewById(R.id.liveempty_text);
        errorNetView = getLayoutInflater().inflate(R.layout.livelists_net_error_layout, (ViewGroup) rv_list.getParent(), false);
        TextView errorNetView_Try = errorNetView.findViewById(R.id.empty_try);
        errorNetView_Try.setOnClickListener(this);
    }

    /**
     * The load-more callback ignores scrolls once islast is set and otherwise asks loadMore for
     * the next page; item taps go to onItemClick.
     */
    private void initAdapter() {
        mAdapter = new NoticeMessListAdapter(this, dataList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setOnLoadMoreListener(() -> {
            if (!islast) {
                loadMore();
            }
        }, rv_list);
        rv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(NoticeMessActivity.this);
    }

    /**
     * Reads the intent extras, registers the refresh receiver, finds both filter panels and paints
     * their indicators for the starting readType 5 and dateType 4 through showStatusImg and
     * showTimeImg.
     */
    private void initEvet() {
        classIds = getIntent().getStringExtra("classIds");
        title = getIntent().getStringExtra("title");
        // Without a title extra, the platform notice string is used as the header.
        if (title == null) {
            title = getResources().getString(R.string.platform_notice);
        }
        tv_main_session_title.setText(title);
        empty_hint = R.string.main_eventNoticeEmpty;
        appController = AppController.getInstance();
        receiver = LastLoginUserSP.getLoginName(this);
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mBroadcastManager.registerReceiver(mNoticeEventRefreshBroadcastReceiver,
                new IntentFilter("events.notice.refresh"));

        plat_click_status = findViewById(R.id.plat_click_status);
        plat_click_status.setOnClickListener(this);
        view_plat_read_status = findViewById(R.id.view_plat_read_status);
        read_status_one = findViewById(R.id.read_status_one);
        read_status_two = findViewById(R.id.read_status_two);
        read_status_three = findViewById(R.id.read_status_three);
        read_status_four = findViewById(R.id.read_status_four);

        read_tv_one = findViewById(R.id.read_tv_one);
        read_tv_two = findViewById(R.id.read_tv_two);
        read_tv_three = findViewById(R.id.read_tv_three);
        read_tv_four = findViewById(R.id.read_tv_four);

        top_status_tv = findViewById(R.id.top_status_tv);
        showStatusImg();
        read_status_one_click = findViewById(R.id.read_status_one_click);
        read_status_one_click.setOnClickListener(this);
        read_status_two_click = findViewById(R.id.read_status_two_click);
        read_status_two_click.setOnClickListener(this);
        read_status_three_click = findViewById(R.id.read_status_three_click);
        read_status_three_click.setOnClickListener(this);
        read_status_four_click = findViewById(R.id.read_status_four_click);
        read_status_four_click.setOnClickListener(this);
        read_status_bom_click = findViewById(R.id.read_status_bom_click);
        read_status_bom_click.setOnClickListener(this);


        plat_click_time = findViewById(R.id.plat_click_time);
        plat_click_time.setOnClickListener(this);
        view_plat_read_time = findViewById(R.id.view_plat_read_time);
        read_time_one = findViewById(R.id.read_time_one);
        read_time_two = findViewById(R.id.read_time_two);
        read_time_three = findViewById(R.id.read_time_three);
        read_time_four = findViewById(R.id.read_time_four);
        time_tv_one = findViewById(R.id.time_tv_one);
        time_tv_two = findViewById(R.id.time_tv_two);
        time_tv_three = findViewById(R.id.time_tv_three);
        time_tv_four = findViewById(R.id.time_tv_four);
        top_time_tv = findViewById(R.id.top_time_tv);
        showTimeImg();
        read_time_one_click = findViewById(R.id.read_time_one_click);
        read_time_one_click.setOnClickListener(this);
        read_time_two_click = findViewById(R.id.read_time_two_click);
        read_time_two_click.setOnClickListener(this);
        read_time_three_click = findViewById(R.id.read_time_three_click);
        read_time_three_click.setOnClickListener(this);
        read_time_four_click = findViewById(R.id.read_time_four_click);
        read_time_four_click.setOnClickListener(this);
        read_time_bom_click = findViewById(R.id.read_time_bom_click);
        read_time_bom_click.setOnClickListener(this);
    }

    /**
     * Marks the active read filter: one image is visible, its label takes the action-bar colour
     * and the rest turn black, and the header text names the filter. Image one is all (5), two
     * unread (0), three must-read (3), four marked (4); any other readType leaves the views
     * unchanged.
     */
    private void showStatusImg() {
        switch (readType) {
            case 0:
                // 未读
                read_status_one.setVisibility(View.INVISIBLE);
                read_status_two.setVisibility(View.VISIBLE);
                read_status_three.setVisibility(View.INVISIBLE);
                read_status_four.setVisibility(View.INVISIBLE);

                top_status_tv.setText(getResources().getString(R.string.plat_read_status_unread));

                read_tv_one.setTextColor(getResources().getColor(R.color.black));
                read_tv_two.setTextColor(getResources().getColor(R.color.actionBar_bg));
                read_tv_three.setTextColor(getResources().getColor(R.color.black));
                read_tv_four.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                // 必读
                read_status_one.setVisibility(View.INVISIBLE);
                read_status_two.setVisibility(View.INVISIBLE);
                read_status_three.setVisibility(View.VISIBLE);
                read_status_four.setVisibility(View.INVISIBLE);

                top_status_tv.setText(getResources().getString(R.string.plat_read_status_must_back));

                read_tv_one.setTextColor(getResources().getColor(R.color.black));
                read_tv_two.setTextColor(getResources().getColor(R.color.black));
                read_tv_three.setTextColor(getResources().getColor(R.color.actionBar_bg));
                read_tv_four.setTextColor(getResources().getColor(R.color.black));
                break;
            case 4:
                // 收藏
                read_status_one.setVisibility(View.INVISIBLE);
                read_status_two.setVisibility(View.INVISIBLE);
                read_status_three.setVisibility(View.INVISIBLE);
                read_status_four.setVisibility(View.VISIBLE);

                top_status_tv.setText(getResources().getString(R.string.plat_read_status_mark));

                read_tv_one.setTextColor(getResources().getColor(R.color.black));
                read_tv_two.setTextColor(getResources().getColor(R.color.black));
                read_tv_three.setTextColor(getResources().getColor(R.color.black));
                read_tv_four.setTextColor(getResources().getColor(R.color.actionBar_bg));
                break;
            case 5:
                // 全部状态
                read_status_one.setVisibility(View.VISIBLE);
                read_status_two.setVisibility(View.INVISIBLE);
                read_status_three.setVisibility(View.INVISIBLE);
                read_status_four.setVisibility(View.INVISIBLE);

                top_status_tv.setText(getResources().getString(R.string.plat_read_status_all));

                read_tv_one.setTextColor(getResources().getColor(R.color.actionBar_bg));
                read_tv_two.setTextColor(getResources().getColor(R.color.black));
                read_tv_three.setTextColor(getResources().getColor(R.color.black));
                read_tv_four.setTextColor(getResources().getColor(R.color.black));
                break;
        }

    }

    /**
     * Marks the active date filter the same way: image one is all time (4), two today (1), three
     * one week (2), four one month (3); any other dateType leaves the views unchanged.
     */
    private void showTimeImg() {
        switch (dateType) {
            case 1:
                // 当天
                read_time_one.setVisibility(View.INVISIBLE);
                read_time_two.setVisibility(View.VISIBLE);
                read_time_three.setVisibility(View.INVISIBLE);
                read_time_four.setVisibility(View.INVISIBLE);

                top_time_tv.setText(getResources().getString(R.string.plat_read_time_today));

                time_tv_one.setTextColor(getResources().getColor(R.color.black));
                time_tv_two.setTextColor(getResources().getColor(R.color.actionBar_bg));
                time_tv_three.setTextColor(getResources().getColor(R.color.black));
                time_tv_four.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                // 一周
                read_time_one.setVisibility(View.INVISIBLE);
                read_time_two.setVisibility(View.INVISIBLE);
                read_time_three.setVisibility(View.VISIBLE);
                read_time_four.setVisibility(View.INVISIBLE);

                top_time_tv.setText(getResources().getString(R.string.plat_read_time_seven));

                time_tv_one.setTextColor(getResources().getColor(R.color.black));
                time_tv_two.setTextColor(getResources().getColor(R.color.black));
                time_tv_three.setTextColor(getResources().getColor(R.color.actionBar_bg));
                time_tv_four.setTextColor(getResources().getColor(R.color.black));

                break;
            case 3:
                // 一月
                read_time_one.setVisibility(View.INVISIBLE);
                read_time_two.setVisibility(View.INVISIBLE);
                read_time_three.setVisibility(View.INVISIBLE);
                read_time_four.setVisibility(View.VISIBLE);

                top_time_tv.setText(getResources().getString(R.string.plat_read_time_month));

                time_tv_one.setTextColor(getResources().getColor(R.color.black));
                time_tv_two.setTextColor(getResources().getColor(R.color.black));
                time_tv_three.setTextColor(getResources().getColor(R.color.black));
                time_tv_four.setTextColor(getResources().getColor(R.color.actionBar_bg));
                break;
            case 4:
                // 全部时间
                read_time_one.setVisibility(View.VISIBLE);
                read_time_two.setVisibility(View.INVISIBLE);
                read_time_three.setVisibility(View.INVISIBLE);
                read_time_four.setVisibility(View.INVISIBLE);

                top_time_tv.setText(getResources().getString(R.string.plat_read_time_all));

                time_tv_one.setTextColor(getResources().getColor(R.color.actionBar_bg));
                time_tv_two.setTextColor(getResources().getColor(R.color.black));
                time_tv_three.setTextColor(getResources().getColor(R.color.black));
                time_tv_four.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    // 加载更多
    private void loadMore() {
        // Advanced before sending; a failed or empty reply undoes the step, so the next scroll
        // asks for the same page again.
        pageNum++;
        getNoticeData(pageNum);
    }

    /**
     * Steps back only if no later loadMore has moved pageNum since: page 3 failing while pageNum
     * is still 3 makes it 2, and the next scroll asks for 3 again; if pageNum is already 4 it
     * stays 4. Either way the adapter shows its load-more failure state.
     */
    private void rollBackFailedPage(int failedPage) {
        if (pageNum == failedPage) {
            pageNum--;
        }
        mAdapter.loadMoreFail();
    }

    /**
     * Starts a fresh listing: page 0, a new generation so replies to earlier requests are dropped,
     * no rows, and load-more off until setData turns it on again for page 0. Every caller follows
     * it with getNoticeData(pageNum), which is page 0.
     */
    private void setClear() {
        pageNum = 0;
        loadGeneration++;
        dataList.clear();
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(false);
    }

    /**
     * Reloads from page 0 on every resume, including the first start and each return from the
     * detail, search or publish screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setClear();
        getNoticeData(pageNum);
    }

    /**
     * After unregistering the refresh receiver, sends the events.notice.refresh.unread local
     * broadcast to any receiver registered for that action.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(mNoticeEventRefreshBroadcastReceiver);

        //发送公告事件消息刷新消息刷新通知列表
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("events.notice.refresh.unread"));
    }

    /**
     * Requests one page with the current filters. The parameter shadows the pageNum field, so the
     * callbacks see the page this request was made for, not later changes to the field. Example:
     * readType 0, dateType 4 and page 2 send readType=0, pageNumber=2 and pageSize=20 but no
     * dateType.
     */
    private void getNoticeData(int pageNum) {
        Map<String, String> params = new HashMap<>();
        // The all-status code 5 is expressed by omitting the parameter.
        if (readType != 5) {
            params.put("readType", readType + "");//0：未读  3：接收必读  4：收藏
        }
        if (dateType != 4) {
            params.put("dateType", dateType + "");//1：一天  2：一周  3：一月   4:全部
        }
        params.put("classIds", classIds);
        // Fixed request fields: client 1 and messageType 1, with 20 rows per page; the user id and
        // access token come from the login state.
        params.put("client", "1");
        params.put("messageType", "1");//1：通知
        params.put("pageNumber", pageNum + "");
        params.put("pageSize", "20");
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", appController.mAppTokenStr);
        // Captured so each callback can tell whether a setClear happened after this request was
        // sent.
        final int generation = loadGeneration;
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_LIST_URL, params, this, new JSONObjectCallBack() {
            // A progress dialog covers each request; onAfter hides it again.
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgressDialog("");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The list was reset after this request was sent, so its data belongs to an
                // earlier filter or reload and is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                try {
                    // Status 0 is success; any other status, and a JSONException while reading the
                    // reply, is handled like an empty page: the empty view on page 0, a page
                    // rollback otherwise.
                    if (response.optInt("status") == 0) {
                        // Cleared here as well as in setClear. A response to a request made before
                        // the last setClear is dropped above.
                        if (pageNum == 0) {
                            dataList.clear();
                        }
                        JSONObject result = response.getJSONObject("result");
                        // Stored before the items are checked, so an empty last page still stops
                        // further load-more calls.
                        islast = result.optBoolean("lastPage");

                        List<NoticeEventEntity> mNoticeEventEntityList = JSON.parseArray(
                                result.optString("content"), NoticeEventEntity.class);
                        // Each server entity becomes a NoticeEvent for the adapter; the message
                        // body fills both message and content, and a read status of "0" gives an
                        // unread row while any other value gives a read one.
                        if (mNoticeEventEntityList.size() > 0) {
                            ArrayList<NoticeEvent> noticeEvents = new ArrayList<>();
                            for (int i = 0; i < mNoticeEventEntityList.size(); i++) {
                                NoticeEvent noticeEvent = new NoticeEvent();
                                NoticeEventEntity noticeEventEntity = mNoticeEventEntityList.get(i);
                                noticeEvent.setUserNo(noticeEventEntity.getSenderId());
                                noticeEvent.setUserName("sendName");
                                noticeEvent.setEmDegree(noticeEventEntity.getEmDegree());
                                noticeEvent.setReceiver(receiver);
                                noticeEvent.setTitle(noticeEventEntity.getSubject());
                                noticeEvent.setMessage(noticeEventEntity.getMsgContent());
                                noticeEvent.setContent(noticeEventEntity.getMsgContent());
                                noticeEvent.setMsgId(noticeEventEntity.getMsgId());
                                noticeEvent.setHasAttachment(noticeEventEntity.getHasAttachment());
                                noticeEvent.setHasPic(noticeEventEntity.getHasPic());
                                noticeEvent.setMessageType(noticeEventEntity.getMessageType());
                                noticeEvent.setIsRead(
                                        !noticeEventEntity.getReadStatus().equals("0"));
                                noticeEvent.setUrl(noticeEventEntity.getUrl());
                                noticeEvent.setUrlToSource(noticeEventEntity.getUrlToSource());
                                noticeEvent.setUrlType(noticeEventEntity.getUrlType());
                                noticeEvent.setPubStartTimeStr(
                                        noticeEventEntity.getPubStartTimeStr());
                                noticeEvent.setPubEndTimeStr(noticeEventEntity.getPubEndTimeStr());
                                noticeEvent.setMark(noticeEventEntity.isMark());
                                noticeEvents.add(noticeEvent);
                            }
                            // Passes this request's page so setData can tell the first page from
                            // later ones.
                            setData(pageNum, noticeEvents, islast);
                        } else {
                            if (pageNum == 0) {
                                showEmpty(false);
                            } else {
                                rollBackFailedPage(pageNum);
                            }
                        }
                    } else {
                        if (pageNum == 0) {
                            showEmpty(false);
                        } else {
                            rollBackFailedPage(pageNum);
                        }
                    }
                } catch (JSONException e) {
                    TimberUtil.e(mTag, e.getMessage(), e);
                    if (pageNum == 0) {
                        showEmpty(false);
                    } else {
                        rollBackFailedPage(pageNum);
                    }
                }
            }

            // Network failure: page 0 shows the error state through showEmpty, later pages roll
            // back. The refresh spinner is stopped here in both cases.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (generation != loadGeneration) {
                    return;
                }
                if (pageNum == 0) {
                    showEmpty(true);
                } else {
                    rollBackFailedPage(pageNum);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });
    }

    /**
     * 设置数据绑定
     */
    private void setData(int pageNumber, List<NoticeEvent> list, boolean isLast) {
        // Appends one converted page. Page 0 turns load-more back on after setClear and stops the
        // refresh spinner, while an empty page 0 goes to showEmpty instead. The footer then shows
        // its end state when isLast is true, or gets ready for the next page.
        int size = list == null ? 0 : list.size();
        if (pageNumber == 0) {
            mAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty(false);
            } else {
                dataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            if (size > 0) {
                dataList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
        if (isLast) {
            mAdapter.loadMoreEnd(false);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 设置空视图
     */
    private void showEmpty(boolean isErrorRequest) {
        // Ends any load-more and refresh in progress and picks the empty view. With the network
        // flag off the retry view is used whatever the cause; otherwise a failed request shows the
        // loading-failed text and an empty result shows a message for the current readType. The
        // date filter does not change the message.
        mAdapter.loadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);
        if (AppController.NET_IS_USEFUL) {
            if (isErrorRequest) {
                liveempty_text.setText(R.string.reportCalendar_loadingFailed1);
            } else {
                switch (readType) {
                    case 0:
                        liveempty_text.setText(R.string.plat_notice_list_noread);
                        break;
                    case 3:
                        liveempty_text.setText(R.string.plat_notice_list_noback);
                        break;
                    case 4:
                        liveempty_text.setText(R.string.plat_notice_list_nomark);
                        break;
                    case 5:
                        liveempty_text.setText(R.string.plat_notice_list_nodata);
                        break;
                }
            }
            mAdapter.setEmptyView(mEmptyView);
        } else {
            mAdapter.setEmptyView(errorNetView);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles retry, panel, filter and toolbar clicks; every click, including back, is also passed
     * to the analytics tracker at the end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_try:
                setClear();
                getNoticeData(pageNum);
                break;
            case R.id.plat_click_status://状态头布局点击
                // Opening one panel always queues a hide for the other first, so at most one panel
                // is shown.
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                if (view_plat_read_status.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                } else {
                    handler.sendEmptyMessage(SHOW_STATUS_VIEW);
                }
                break;
            case R.id.plat_click_time://时间图标点击
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                if (view_plat_read_time.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                } else {
                    handler.sendEmptyMessage(SHOW_TIME_VIEW);
                }
                break;
            case R.id.read_status_one_click://全部状态
                // Choosing the filter already active only closes the panel; a new choice updates
                // the indicators, reloads from page 0 and closes the panel. The other seven filter
                // cases follow the same steps.
                if (readType == 5) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    break;
                }
                readType = 5;
                showStatusImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_status_two_click://未读
                if (readType == 0) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    break;
                }
                readType = 0;
                showStatusImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_status_three_click://接收必读
                if (readType == 3) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    break;
                }
                readType = 3;
                showStatusImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_status_four_click://收藏
                if (readType == 4) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    break;
                }
                readType = 4;
                showStatusImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_status_bom_click://底部布局点击
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_time_one_click://全部时间
                if (dateType == 4) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    break;
                }
                dateType = 4;
                showTimeImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_two_click://当天
                if (dateType == 1) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    break;
                }
                dateType = 1;
                showTimeImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_three_click://七天
                if (dateType == 2) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    break;
                }
                dateType = 2;
                showTimeImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_four_click://一月
                if (dateType == 3) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    break;
                }
                dateType = 3;
                showTimeImg();
                //刷新数据
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_bom_click://底部布局点击
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.system_back:
                finish();
                break;
            case R.id.system_clear_unRead://清空未读标记
                // With the saved is_save_clear flag set, items are marked read at once; otherwise
                // showClearUnReadDialog is called first.
                if (PreferenceUtils.getBoolean(PreferenceUtils.newInstance(this,
                        "home_session_clear_unRead"), "is_save_clear")) {
                    markDataRead();
                } else {
                    showClearUnReadDialog();
                }
                break;
            case R.id.system_more:
                // A new menu is built on each tap; the publish entry (id 2) is added only when
                // userType is not 2, and the menu is anchored to the top bar.
                menu = new PopupMenu(NoticeMessActivity.this);
                menu.setOnItemSelectedListener(this);
                if (userType != 2) {
                    menu.add(2, R.string.plat_publish_notice);
                }
                menu.add(0, R.string.system_pop_mark);
                menu.add(1, R.string.system_pop_delete);
                menu.show(system_top);
                break;
            case R.id.system_search:
                // Opens search with source "1" and the current classIds, bundled under the extra
                // key plt.
                Intent intent = new Intent(this, BaseMsgSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("source", "1");
                bundle.putString("classIds", classIds);
                intent.putExtra("plt", bundle);
                startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Inherited hook that leads to the same mark-read operation as the toolbar button and the menu
     * entry.
     */
    @Override
    protected void clearUnRead() {
        markDataRead();
    }

    //已读数据
    private void markDataRead() {
        // All mark-read paths end here, passing the current classIds to the inherited operation.
        opreateData(1, 1, classIds, 0);
    }

    /**
     * Applies a successful mark-read locally: every loaded row becomes read and the list redraws
     * without a new request.
     */
    @Override
    protected void setDataRead() {
        hideProgressDialog();
        for (NoticeEvent noticeEvent : dataList) {
            noticeEvent.setIsRead(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void failSetDataRead() {
        hideProgressDialog();
    }

    //删除所有已读消息
    @Override
    protected void deleteAllReadData() {
        // Applies deletion of read items locally: both filters go back to all, read rows leave
        // dataList, and since readType is now 5 the switch below sets the plain no-data message.
        readType = 5;
        showStatusImg();

        dateType = 4;
        showTimeImg();

        // Removing through the iterator allows deletion while looping over the same list.
        Iterator<NoticeEvent> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            NoticeEvent noticeEvent = iterator.next();
            if (noticeEvent.getIsRead()) {
                iterator.remove();
            }
        }

        switch (readType) {
            case 0:
                liveempty_text.setText(R.string.plat_notice_list_noread);
                break;
            case 3:
                liveempty_text.setText(R.string.plat_notice_list_noback);
                break;
            case 4:
                liveempty_text.setText(R.string.plat_notice_list_nomark);
                break;
            case 5:
                liveempty_text.setText(R.string.plat_notice_list_nodata);
                break;
        }

        mAdapter.notifyDataSetChanged();
    }

    // 列表点击
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes dataList, the list backing the adapter; the detail screen gets the
        // message id, source "1" and the row's current read flag.
        NoticeEvent event = dataList.get(position);
        Intent intent = new Intent(this, NoticeMessDetailActivity.class);
        intent.putExtra("msgId", event.getMsgId());
        intent.putExtra("source", "1");
        intent.putExtra("isRead", event.getIsRead());
        startActivity(intent);
    }

    // 处理pop点击事件
    @Override
    public void onItemSelected(MenuItem item) {
        // Ids come from the menu built in onClick: 0 marks read, 1 runs the inherited delete-read
        // operation with classIds, 2 opens the notice screen in publish mode.
        switch (item.getItemId()) {
            case 0: //标记已读
                markDataRead();
                break;
            case 1: //删除已读
                opreateData(3, 1, classIds, 1);
                break;
            case 2: //写通知
                Intent intent = new Intent();
                intent.setClass(this, NoticeDetailTransActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_publish", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
