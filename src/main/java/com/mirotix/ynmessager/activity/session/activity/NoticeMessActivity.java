/*
 * Shows the platform inbox as a paged, filterable notice list loaded by a server GET. Every reload
 * goes through setClear and then getNoticeData(pageNum): setClear resets the page to 0, bumps
 * loadGeneration and empties the list, and each request remembers the generation it was sent under
 * so late responses from an older reload are dropped. Successful pages are mapped into NoticeEvent
 * rows and handed to setData, which appends them and commits the page counter; failures go to
 * showEmpty for page 0 and to the adapter's load-more failure otherwise. Read-status and date
 * filters sit in two drop-down panels toggled through a Handler.
 */
package com.mirotix.ynmessager.activity.session.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.NoticeDetailTransActivity;
import com.mirotix.ynmessager.activity.session.adapter.NoticeMessListAdapter;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.event.NoticeEventEntity;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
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
 * 平台收信箱
 */
public class NoticeMessActivity extends BasePlatActivity implements
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener, PopupMenu.OnItemSelectedListener{

    /*标题*/
    private TextView tv_main_session_title;
    private RecyclerView rv_list;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context mContext;
    private TextView system_back;
    private ImageView system_search;
    private View system_more, system_clear_unRead, system_top;
    private AppController appController;
    /**
     * Used to register the refresh receiver in initEvet and needed again in onDestroy to
     * unregister it.
     */
    private LocalBroadcastManager mBroadcastManager;

    // 设置空视图布局
    private View mEmptyView, errorNetView;
    /**
     * Text inside mEmptyView; showEmpty and deleteAllReadData rewrite it to match the current
     * readType or a load failure.
     */
    private TextView liveempty_text;
    //数据为空时文本提示
    public int empty_hint;

    private NoticeMessListAdapter mAdapter;

    private String title, classIds;
    /**
     * Zero-based index of the last page merged into dataList; load-more asks for pageNum + 1, only
     * setData moves it forward, and setClear puts it back to 0.
     */
    private int pageNum = 0;
    /**
     * Bumped by each setClear; a request captures the value at send time and its callbacks do
     * nothing when it no longer matches, e.g. a page 1 response sent under generation 3 is ignored
     * once a pull-to-refresh has moved the counter to 4.
     */
    private int loadGeneration = 0;
    /**
     * Copied from the server's lastPage flag on each successful response; while true the load-more
     * listener makes no request.
     */
    private boolean islast = false;
    /**
     * Backs the adapter, so rows are changed by editing this list and then calling
     * notifyDataSetChanged.
     */
    private ArrayList<NoticeEvent> dataList = new ArrayList<>();//消息列表集合

    private BroadcastReceiver mNoticeEventRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("events.notice.refresh".equals(intent.getAction())) {
                // Resetting first bumps loadGeneration, so a request already in flight is ignored
                // when it returns and the list restarts from page 0.
                setClear();
                getNoticeData(pageNum);
            }
        }
    };
    /**
     * Login name of the current user, read once in initEvet and stamped on every NoticeEvent built
     * from a response.
     */
    private String receiver;

    /**
     * initEvet writes to tv_main_session_title, which only initView assigns, and initListView must
     * run before initAdapter because the load-more listener attaches to rv_list. No data is
     * requested here; the first load happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Overwrites the field default of 2; the publish entry of the more menu appears only for
        // other values.
        userType = LastLoginUserSP.getInstance(this).getUserType();
        initEvet();
        initListView();
        initAdapter();
    }

    @Override
    protected void initParms(Bundle mBundle) {
    }

    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_plat_notice;
    }

    /**
     * Title, list and refresh layout are looked up in the inflated content view, while the toolbar
     * buttons are looked up on the activity itself; each toolbar button routes its click to
     * onClick.
     */
    @Override
    protected void initView(final View mContextView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContextView.findViewById(R.id.swipeLayout);
        rv_list = (RecyclerView) mContextView.findViewById(R.id.rv_list);
        tv_main_session_title = (TextView) mContextView.findViewById(R.id.tv_main_session_title);

        system_back = (TextView) findViewById(R.id.system_back);
        system_back.setOnClickListener(this);
        system_search = (ImageView) findViewById(R.id.system_search);
        system_search.setOnClickListener(this);
        system_clear_unRead = findViewById(R.id.system_clear_unRead);
        system_clear_unRead.setOnClickListener(this);
        system_top = findViewById(R.id.system_top);
        system_more = findViewById(R.id.system_more);
        system_more.setOnClickListener(this);
    }

    private void initListView() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
        // Starts in the refreshing state so the spinner shows until the first response reaches
        // setData or showEmpty, both of which switch it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // A pull resets state and reloads page 0 with the current filters.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            setClear();
            getNoticeData(pageNum);
        });

        rv_list.setLayoutManager(new NoBugLinearLayoutManager(this));

        // Inflated against the list's parent without attaching it; showEmpty later hands this view
        // or errorNetView to the adapter as its empty view.
        mEmptyView = getLayoutInflater().inflate(R.layout.livelists_notice_nodata_layout, (ViewGroup) rv_list.getParent(), false);
        liveempty_text = (TextView) mEmptyView.findViewById(R.id.liveempty_text);

        errorNetView = getLayoutInflater().inflate(R.layout.livelists_net_error_layout, (ViewGroup) rv_list.getParent(), false);
        final TextView empty_try = (TextView) errorNetView.findViewById(R.id.empty_try);
        // The retry button of the network error view is handled by the empty_try case in onClick,
        // which reloads from page 0.
        empty_try.setOnClickListener(this);
    }

    private void initAdapter() {
        mAdapter = new NoticeMessListAdapter(this, dataList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Fires when the list reaches its end; islast stops further requests once the server
        // reports the last page, and setClear disables the trigger until setData re-enables it for
        // page 0.
        mAdapter.setOnLoadMoreListener(() -> {
            if (!islast) {
                loadMore();
            }
        }, rv_list);
        rv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Reads classIds and title from the launching intent, falls back to the platform_notice string
     * when no title was passed, registers the refresh receiver and binds both filter panels.
     */
    private void initEvet() {
        classIds = getIntent().getStringExtra("classIds");
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = getResources().getString(R.string.platform_notice);
        }

        tv_main_session_title.setText(title);

        empty_hint = R.string.main_eventNoticeEmpty;
        appController = AppController.getInstance();

        receiver = LastLoginUserSP.getLoginName(this);
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole life
        // of the activity.
        mBroadcastManager.registerReceiver(mNoticeEventRefreshBroadcastReceiver, new IntentFilter("events.notice.refresh"));

        //点击阅读状态选择
        plat_click_status = findViewById(R.id.plat_click_status);
        plat_click_status.setOnClickListener(this);
        view_plat_read_status = findViewById(R.id.view_plat_read_status);
        //阅读状态
        read_status_one = findViewById(R.id.read_status_one);
        read_status_two = findViewById(R.id.read_status_two);
        read_status_three = findViewById(R.id.read_status_three);
        read_status_four = findViewById(R.id.read_status_four);
        read_tv_one = findViewById(R.id.read_tv_one);
        read_tv_two = findViewById(R.id.read_tv_two);
        read_tv_three = findViewById(R.id.read_tv_three);
        read_tv_four = findViewById(R.id.read_tv_four);
        top_status_tv = findViewById(R.id.top_status_tv);
        // Draws the check mark and highlight for the initial readType of 5 before any click.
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
        //点击时间选择
        plat_click_time = findViewById(R.id.plat_click_time);
        plat_click_time.setOnClickListener(this);
        view_plat_read_time = findViewById(R.id.view_plat_read_time);
        //时间
        read_time_one = (ImageView) findViewById(R.id.read_time_one);
        read_time_two = (ImageView) findViewById(R.id.read_time_two);
        read_time_three = (ImageView) findViewById(R.id.read_time_three);
        read_time_four = (ImageView) findViewById(R.id.read_time_four);
        time_tv_one = (TextView) findViewById(R.id.time_tv_one);
        time_tv_two = (TextView) findViewById(R.id.time_tv_two);
        time_tv_three = (TextView) findViewById(R.id.time_tv_three);
        time_tv_four = (TextView) findViewById(R.id.time_tv_four);
        top_time_tv = (TextView) findViewById(R.id.top_time_tv);
        // Draws the check mark and highlight for the initial dateType of 4.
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

    private TextView top_status_tv, top_time_tv;
    private View plat_click_status, plat_click_time;
    private View view_plat_read_status, view_plat_read_time;
    //阅读状态
    private ImageView read_status_one, read_status_two, read_status_three, read_status_four;
    private TextView read_tv_one, read_tv_two, read_tv_three, read_tv_four;
    private View read_status_one_click, read_status_two_click, read_status_three_click, read_status_four_click, read_status_bom_click;

    //阅读状态显示
    private void showStatusImg() {
        // One check image is made visible, its label coloured actionBar_bg and the header text set
        // to match: readType 5 maps to the first option, 0 to the second, 3 to the third and 4 to
        // the fourth. Any other value leaves the panel unchanged.
        switch (readType) {
            case 0:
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
     * Current filters; 5 and 4 are the defaults and are the only values for which getNoticeData
     * leaves the readType and dateType parameters out of the request.
     */
    private int readType = 5, dateType = 4;

    //时间
    private ImageView read_time_one, read_time_two, read_time_three, read_time_four;
    private TextView time_tv_one, time_tv_two, time_tv_three, time_tv_four;
    private View read_time_one_click, read_time_two_click, read_time_three_click, read_time_four_click, read_time_bom_click;

    //阅读时间显示
    private void showTimeImg() {
        // dateType 4 maps to the first option, 1 to the second, 2 to the third and 3 to the
        // fourth, each with its own header string; other values change nothing.
        switch (dateType) {
            case 1:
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

    /**
     * The next page is requested, and the counter advances only once that page arrives.
     */
    private void loadMore() {
        // A failed page leaves pageNum unchanged, so the next attempt asks for the same page: from
        // pageNum 0 a failed request for page 1 is retried as page 1, while a successful one makes
        // the next request page 2.
        getNoticeData(pageNum + 1);
    }

    /**
     * Must precede each fresh page-0 load: bumping loadGeneration orphans any request still in
     * flight, and disabling load-more means no next-page request can start until setData
     * re-enables it for page 0.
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
     * Reloads from page 0 every time the activity returns to the foreground, including the first
     * start after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setClear();
        getNoticeData(pageNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initEvet; without it the broadcast manager would keep the
        // receiver of this destroyed activity.
        mBroadcastManager.unregisterReceiver(mNoticeEventRefreshBroadcastReceiver);
        // 立即刷新首页通知未读量
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("events.notice.refresh.unread"));
    }

    /**
     * The pageNum parameter shadows the field, so the callbacks below use the page that was
     * requested, not the field's value when they run. Example: readType 0, dateType 4 and page 2
     * send readType=0, pageNumber=2 and pageSize=20 but no dateType.
     */
    private void getNoticeData(int pageNum) {
        Map<String, String> params = new HashMap<>();
        if (readType != 5) {
            params.put("readType", readType + "");
        }
        if (dateType != 4) {
            params.put("dateType", dateType + "");
        }
        // classIds is sent as received in the launching intent; client and messageType are fixed
        // at 1 and each page holds up to 20 rows.
        params.put("classIds", classIds);
        params.put("client", "1");
        params.put("messageType", "1");
        params.put("pageNumber", pageNum + "");
        params.put("pageSize", "20");
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", appController.mAppTokenStr);
        // Captured so the callbacks can tell whether a setClear happened after this request was
        // sent.
        final int generation = loadGeneration;

        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_LIST_URL, params, this, new JSONObjectCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgressDialog("");
            }

            @Override
            public void onResponse(JSONObject resObj, int id) {
                // Stale response from before the latest setClear; appending it would mix rows from
                // an older reload or older filters into the fresh list.
                if (generation != loadGeneration) {
                    return;
                }
                try {
                    int status = resObj.optInt("status");
                    // Only status 0 counts as success; any other value is handled like an empty
                    // result for the requested page.
                    if (status == 0) {
                        // Makes a first page always replace the list instead of adding to it.
                        if (pageNum == 0) {
                            dataList.clear();
                        }

                        JSONObject resultObj = resObj.getJSONObject("result");
                        // Read before the items so setData and the load-more listener act on the
                        // flag of this very response.
                        islast = resultObj.optBoolean("lastPage");
                        // content holds the item array as a JSON string, which fastjson parses
                        // into NoticeEventEntity objects.
                        String result = resultObj.optString("content");
                        List<NoticeEventEntity> noticeEventEntities = JSON.parseArray(result,
                                NoticeEventEntity.class);

                        // Entities are converted field by field into NoticeEvent rows; msgContent
                        // fills both message and content.
                        if (noticeEventEntities.size() > 0) {
                            ArrayList<NoticeEvent> list = new ArrayList<>();
                            for (int i = 0; i < noticeEventEntities.size(); i++) {
                                NoticeEvent event = new NoticeEvent();
                                NoticeEventEntity eventEntity = noticeEventEntities.get(i);
                                event.setUserNo(eventEntity.getSenderId());
                                event.setUserName("sendName");
                                event.setEmDegree(eventEntity.getEmDegree());
                                event.setReceiver(receiver);
                                event.setTitle(eventEntity.getSubject());
                                event.setMessage(eventEntity.getMsgContent());
                                event.setContent(eventEntity.getMsgContent());
                                event.setMsgId(eventEntity.getMsgId());
                                event.setHasAttachment(eventEntity.getHasAttachment());
                                event.setHasPic(eventEntity.getHasPic());
                                event.setMessageType(eventEntity.getMessageType());
                                // A readStatus of "0" is the only value that yields an unread row;
                                // any other string counts as read.
                                event.setIsRead(!eventEntity.getReadStatus().equals("0"));
                                event.setUrl(eventEntity.getUrl());
                                event.setUrlToSource(eventEntity.getUrlToSource());
                                event.setUrlType(eventEntity.getUrlType());
                                event.setPubStartTimeStr(eventEntity.getPubStartTimeStr());
                                event.setPubEndTimeStr(eventEntity.getPubEndTimeStr());
                                event.setMark(eventEntity.isMark());
                                list.add(event);
                            }
                            // setData appends the rows and, for pages after 0, commits the page
                            // counter.
                            setData(pageNum, list, islast);
                        } else {
                            // An empty later page is reported as a load-more failure, so pageNum
                            // stays where it was.
                            if (pageNum == 0) {
                                showEmpty(false);
                            } else {
                                mAdapter.loadMoreFail();
                            }
                        }

                    } else {
                        if (pageNum == 0) {
                            showEmpty(false);
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed payload: logged, then treated like an empty result for the
                    // requested page.
                    TimberUtil.e(mTag, e.getMessage(), e);
                    if (pageNum == 0) {
                        showEmpty(false);
                    } else {
                        mAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                // Same staleness check as in onResponse.
                if (generation != loadGeneration) {
                    return;
                }
                if (pageNum == 0) {
                    // true selects the load-failure text instead of the filter-specific empty
                    // text.
                    showEmpty(true);
                } else {
                    mAdapter.loadMoreFail();
                }
                // Stops the pull-to-refresh spinner for any current failure, including a failed
                // later page.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onAfter(int id) {
                // No generation check here, so the progress dialog opened in onBefore is closed
                // for every request, current or stale.
                super.onAfter(id);
                hideProgressDialog();
            }
        });

    }

    /**
     * Page 0 re-enables the load-more that setClear turned off and either shows the empty view or
     * fills the list and stops the spinner; later pages move pageNum to page and append. The
     * footer then ends with loadMoreEnd when isLast is set and loadMoreComplete otherwise.
     * Example: page 1 with 20 rows and isLast false sets pageNum to 1, grows the list by 20, and
     * the next scroll asks for page 2.
     */
    private void setData(int page, List<NoticeEvent> list, boolean isLast) {
        int size = list == null ? 0 : list.size();
        if (page == 0) {
            mAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty(false);
            } else {
                dataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // Committed only here, so a failed, empty or stale page never advances the counter.
            pageNum = page;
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
     * 设置空数据时的视图
     */
    private void showEmpty(boolean b) {
        // b is true only when called from onError. With AppController.NET_IS_USEFUL set, the text
        // becomes the load-failure message or the empty message for the current readType;
        // otherwise the network error view with its retry button is used. Load-more and the
        // spinner are ended first so neither keeps running under the empty view.
        mAdapter.loadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);
        if (AppController.NET_IS_USEFUL) {
            if (b) {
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
     * Created on the main thread, so panel messages sent from onClick are handled one by one in
     * the order they were posted; each message sets one panel's visibility and its header colour.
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
     * Message codes for the handler above.
     */
    private final int SHOW_STATUS_VIEW = 1, SHOW_TIME_VIEW = 2, HIDE_STATUS_VIEW = 3, HIDE_TIME_VIEW = 4;
    private PopupMenu menu;
    /**
     * Item ids for the more menu, matched in onItemSelected.
     */
    private final int MARK_READ = 0, MARK_DELETE = 1, PUBLISH_NOTICE = 2;
    /**
     * Default until onCreate reads the stored user type; 2 hides the publish entry.
     */
    private int userType = 2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_try:
                setClear();
                getNoticeData(pageNum);
                break;
            //点击阅读状态选择
            case R.id.plat_click_status:
                // Opening one panel always closes the other first; the messages are queued in this
                // order, so the second one decides the final state of this panel.
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                if (view_plat_read_status.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                } else {
                    handler.sendEmptyMessage(SHOW_STATUS_VIEW);
                }
                break;
            //点击时间选择
            case R.id.plat_click_time:
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                if (view_plat_read_time.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                } else {
                    handler.sendEmptyMessage(SHOW_TIME_VIEW);
                }
                break;
            //关闭
            case R.id.read_status_bom_click:
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            //阅读状态选择
            case R.id.read_status_one_click:
                // Picking the filter that is already active only closes the panel, with no reload;
                // otherwise the filter is stored, the indicators redrawn, and the list reloaded
                // from page 0 before the panel closes. The other status options follow the same
                // pattern.
                if (readType == 5) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    return;
                }
                readType = 5;
                showStatusImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_status_two_click:
                if (readType == 0) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    return;
                }
                readType = 0;
                showStatusImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_status_three_click:
                if (readType == 3) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    return;
                }
                readType = 3;
                showStatusImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            case R.id.read_status_four_click:
                if (readType == 4) {
                    handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                    return;
                }
                readType = 4;
                showStatusImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_STATUS_VIEW);
                break;
            //阅读时间选择
            case R.id.read_time_one_click:
                // Time options follow the same pattern, with 4 as the all-time value that adds no
                // dateType parameter.
                if (dateType == 4) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    return;
                }
                dateType = 4;
                showTimeImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_two_click:
                if (dateType == 1) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    return;
                }
                dateType = 1;
                showTimeImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_three_click:
                if (dateType == 2) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    return;
                }
                dateType = 2;
                showTimeImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_four_click:
                if (dateType == 3) {
                    handler.sendEmptyMessage(HIDE_TIME_VIEW);
                    return;
                }
                dateType = 3;
                showTimeImg();
                setClear();
                getNoticeData(pageNum);
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.read_time_bom_click:
                handler.sendEmptyMessage(HIDE_TIME_VIEW);
                break;
            case R.id.system_back:
                finish();
                break;
            case R.id.system_search:
                // The search screen receives source and classIds inside a Bundle stored under the
                // extra key plt, not as top-level extras.
                Intent intent = new Intent(this, BaseMsgSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("source", "1");
                bundle.putString("classIds", classIds);
                intent.putExtra("plt", bundle);
                startActivity(intent);
                break;
            case R.id.system_clear_unRead:
                // The is_save_clear flag in the home_session_clear_unRead preferences skips the
                // confirmation dialog and marks everything read at once.
                boolean isSaveClear = PreferenceUtils.getBoolean(PreferenceUtils.newInstance(this,
                        "home_session_clear_unRead"), "is_save_clear");
                if (!isSaveClear) {
                    showClearUnReadDialog();
                } else {
                    markDataRead();
                }
                break;
            case R.id.system_more:
                // A new menu is built on every click; the publish entry is added only when
                // userType is not 2, and the menu is anchored to system_top.
                menu = new PopupMenu(this);
                menu.setOnItemSelectedListener(this);
                if (userType != 2) {
                    menu.add(PUBLISH_NOTICE, R.string.plat_publish_notice);
                }
                menu.add(MARK_READ, R.string.system_pop_mark);
                menu.add(MARK_DELETE, R.string.system_pop_delete);
                menu.show(system_top);
                break;
        }
    }

    /**
     * Routes to the same mark-read operation as the toolbar button and the menu entry.
     */
    @Override
    protected void clearUnRead() {
        markDataRead();
    }

    /**
     * 阅读所有消息
     */
    private void markDataRead() {
        // Delegates to the inherited opreateData with this screen's classIds; the local list is
        // not touched here.
        opreateData(1, 1, classIds, 0);
    }

    /**
     * Flags the rows already in dataList as read in place instead of reloading, and closes the
     * progress dialog; pages not yet loaded are unaffected.
     */
    @Override
    protected void setDataRead() {
        hideProgressDialog();
        for (NoticeEvent event : dataList) {
            event.setIsRead(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only closes the progress dialog; rows keep their read state.
     */
    @Override
    protected void failSetDataRead() {
        hideProgressDialog();
    }

    /**
     * Resets both filters to their defaults and redraws the indicators, then drops every read row
     * from the local list without a new request, so pageNum and loadGeneration stay as they were.
     */
    @Override
    protected void deleteAllReadData() {
        readType = 5;
        showStatusImg();
        dateType = 4;
        showTimeImg();

        Iterator<NoticeEvent> chatIterator = dataList.iterator();
        while (chatIterator.hasNext()) {
            NoticeEvent next = chatIterator.next();
            if (next.getIsRead()) {
                chatIterator.remove();
            }
        }

        // readType was set to 5 just above, so this switch always picks the no-data text.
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes dataList directly; the detail screen gets the message id, source 1 and
        // the row's current read flag.
        NoticeEvent noticeEvent = dataList.get(position);
        Intent intent = new Intent(this, NoticeMessDetailActivity.class);
        intent.putExtra("msgId", noticeEvent.getMsgId());
        intent.putExtra("source", "1");
        intent.putExtra("isRead", noticeEvent.getIsRead());
        startActivity(intent);
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Delete goes through opreateData with classIds like mark-read but with different
        // arguments; publish opens NoticeDetailTransActivity with is_publish set to true.
        switch (item.getItemId()) {
            case MARK_READ:
                markDataRead();
                break;
            case MARK_DELETE:
                opreateData(3, 1, classIds, 1);
                break;
            case PUBLISH_NOTICE:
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
