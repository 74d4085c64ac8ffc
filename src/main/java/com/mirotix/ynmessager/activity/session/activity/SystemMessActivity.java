/*
 * Shows a paged, tabbed list of notice messages fetched from the server, and lets the user open,
 * mark read, star and bulk-delete them. Tab selection, pull-to-refresh, onResume, the retry button
 * and the local "events.notice.refresh" broadcast all call setClear and then request page 0
 * through getNoticeData. The adapter's load-more callback advances pageNum and fetches the next
 * page. Each successful response is turned into NoticeEvent rows appended to dataList, which backs
 * the adapter, and showEmpty covers empty or failed first pages. Bulk read and delete go through
 * the inherited opreateData, while the overridden hooks setDataRead, failSetDataRead and
 * deleteAllReadData update the loaded rows in place.
 */
package com.mirotix.ynmessager.activity.session.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.anim.animators.SlideInRightAnimator;
import com.mirotix.ynmessager.activity.session.adapter.SystemListAdapter;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.event.NoticeEventEntity;
import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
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
 * 系统消息
 *
 */
public class SystemMessActivity extends BasePlatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, PopupMenu.OnItemSelectedListener {
    private CommonTabLayout tab_layout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rv_list;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index of the selected tab. 0 sends no filter, 1 asks for unread only (readType 0), and any
     * higher index n sends dateType n-1.
     */
    private int currentTab = 0;
    private TextView system_back;
    private ImageView system_search;
    private View system_clear_unRead;
    private View system_more;
    private PopupMenu menu;
    /**
     * Item ids added to the popup menu in onClick and matched again in onItemSelected.
     */
    private final int MARK_READ = 0;
    private final int MARK_DELETE = 1;
    private View system_top;
    private TextView tv_main_session_title;
    private String title;

    //空数据页面加载失败页面
    private View errorNetView;
    private View mEmptyView;
    private TextView liveempty_text;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Taken from the launching intent. Sent with every list request and bulk operation, and
     * forwarded to the search screen.
     */
    private String classIds;
    public int empty_hint;
    /**
     * Login name stamped as the receiver onto every NoticeEvent built from a response.
     */
    private String receiver;
    private AppController appController;
    /**
     * Zero-based page last requested. setClear resets it to 0, loadMore increments it, and
     * rollBackPage undoes a failed increment.
     */
    private int pageNum = 0;
    /**
     * Copied from the server's lastPage flag on each successful response; while true, the
     * load-more callback does nothing.
     */
    private boolean islast = false;
    private SystemListAdapter mAdapter;
    /**
     * Passed to the adapter at construction, so rows are added to or removed from this list and
     * then the adapter is notified.
     */
    private ArrayList<NoticeEvent> dataList = new ArrayList<>();
    private LoginUserDao loginUserDao;
    private LoginUser loginUser;
    /**
     * Built in onCreate from stored preferences and passed with loginUser to DataItemClick when an
     * item with a URL is opened.
     */
    private User user;

    @Override
    protected void initParms(Bundle mBundle) {
    }

    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_system_mess;
    }

    @Override
    protected void initView(View mContextView) {
        tab_layout = (CommonTabLayout) mContextView.findViewById(R.id.tab_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContextView.findViewById(R.id.swipeLayout);
        rv_list = (RecyclerView) mContextView.findViewById(R.id.rv_list);
        tv_main_session_title = (TextView) findViewById(R.id.tv_main_session_title);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initEvet writes to tv_main_session_title, so the views must already be bound when it
        // runs after super.onCreate. initAdapter needs rv_list configured by initListView.
        super.onCreate(savedInstanceState);
        initEvet();
        initTab();
        initListView();
        initAdapter();
        user = new User();
        // The user number comes from the private "userPost" preferences and defaults to an empty
        // string. The same number is used to look up loginUser below.
        SharedPreferences preferences = getSharedPreferences("userPost",
                MODE_PRIVATE);
        user.setUserNo(preferences.getString("userNo", ""));
        user.setUserName(LastLoginUserSP.getInstance(this).getUserName());
        user.setUserType(LastLoginUserSP.getInstance(this).getUserType());

        loginUserDao = new LoginUserDao(this);
        loginUser = loginUserDao.getLoginUserByUserNo(user.getUserNo());

        // When the base class reports the login has ended, the expired-login dialog is shown.
        setOnLoginStateListener(isLoginOut -> {
            if (isLoginOut) {
                initIdPastDialog("");
            }
        });
    }

    private void initListView() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
        // The spinner starts visible and is hidden by setData, showEmpty or onError once the first
        // request ends.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refresh(currentTab);
        });
        rv_list.setLayoutManager(new NoBugLinearLayoutManager(this));
        // Both placeholder views are inflated against the list's parent for layout params but not
        // attached. The adapter shows one of them only when setEmptyView is called.
        mEmptyView = getLayoutInflater().inflate(R.layout.livelists_sys_nodata_layout, (ViewGroup) rv_list.getParent(), false);
        liveempty_text = ((TextView) mEmptyView.findViewById(R.id.liveempty_text));

        errorNetView = getLayoutInflater().inflate(R.layout.livelists_net_error_layout, (ViewGroup) rv_list.getParent(), false);
        TextView empty_try = (TextView) errorNetView.findViewById(R.id.empty_try);
        empty_try.setOnClickListener(this);
    }

    private void initAdapter() {
        mAdapter = new SystemListAdapter(this, dataList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Load-more is disabled by setClear and re-enabled by setData for page 0, so it only fires
        // after a first page has arrived.
        mAdapter.setOnLoadMoreListener(() -> {
            if (!islast)
                loadMore();
        }, rv_list);
        rv_list.setItemAnimator(new SlideInRightAnimator());
        // Removal animation time for rows removed from the list.
        rv_list.getItemAnimator().setRemoveDuration(500);
        rv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    private void initTab() {
        String[] mTitles = getResources().getStringArray(R.array.system_title_list);
        // One tab per entry in the system_title_list array, all using the same icon for selected
        // and unselected states; the tab index drives the filter in getNoticeData.
        for (String mTitle : mTitles) {
            mTabEntities.add(new TabEntity(mTitle, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
        }
        tab_layout.setTabData(mTabEntities);
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching tabs discards the loaded rows and restarts from page 0 with the new
                // filter.
                currentTab = position;
                setClear();
                getNoticeData(currentTab, pageNum);
            }

            @Override
            public void onTabReselect(int position) {
                rv_list.smoothScrollToPosition(0);
            }
        });
    }

    private void initEvet() {
        classIds = getIntent().getStringExtra("classIds");
        title = getIntent().getStringExtra("title");
        // Falls back to the generic system notice title when the launcher gives none.
        if (title == null) {
            title = getResources().getString(R.string.system_notice);
        }
        tv_main_session_title.setText(title);
        empty_hint = R.string.main_eventNoticeEmpty;
        appController = AppController.getInstance();
        receiver = LastLoginUserSP.getLoginName(this);
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        mBroadcastManager.registerReceiver(mNoticeEventRefreshBroadcastReceiver,
                new IntentFilter("events.notice.refresh"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, which also performs the first load after
        // onCreate.
        refresh(currentTab);
    }

    private void refresh(int currentTab) {
        setClear();
        getNoticeData(currentTab, pageNum);
    }

    private void loadMore() {
        pageNum++;
        getNoticeData(currentTab, pageNum);
    }

    /**
     * Undoes a loadMore increment only when the failed page is still the current one. Example:
     * loadMore moves pageNum from 2 to 3 and page 3 fails, so pageNum returns to 2 and the next
     * load-more asks for 3 again. If a refresh reset pageNum to 0 in the meantime, 0 differs from
     * 3 and nothing changes, so a late failure cannot push it below zero.
     */
    private void rollBackPage(int page) {
        if (page > 0 && pageNum == page) {
            pageNum--;
        }
    }

    private void setClear() {
        // Clears both the field list and the adapter's data, then disables load-more until a fresh
        // first page re-enables it in setData.
        pageNum = 0;
        dataList.clear();
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(mNoticeEventRefreshBroadcastReceiver);
        // Broadcasts on leaving so that listeners for "events.notice.refresh.unread" can update
        // their unread state.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(
                "events.notice.refresh.unread"));
    }

    /**
     * 系统消息
     *
     * @param currTab
     * @param pageNum
     */
    private void getNoticeData(int currTab, int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        // Example: tab 0 sends neither filter, tab 1 sends readType=0, and tab 3 sends dateType=2.
        if (currTab != 0) {
            if (currTab == 1) {
                params.put("readType", "0");
            } else {
                params.put("dateType",
                        (currTab - 1) + "");
            }
        }
        params.put("classIds", classIds);
        params.put("client", "1");
        params.put("messageType", "0");
        params.put("pageNumber", "" + pageNum);
        // Pages are 20 items long; pageNumber is zero-based, as kept in the pageNum field.
        params.put("pageSize", "20");
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", appController.mAppTokenStr);
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_LIST_URL,
                params, this, new JSONObjectCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // A progress dialog is shown before the request and hidden in onAfter.
                        showProgressDialog("");
                    }

                    @Override
                    public void onResponse(JSONObject resObj, int id) {
                        try {
                            int status = resObj.optInt("status");
                            // Status 0 means success. Any other status is handled like a failed
                            // page in the else branch below.
                            if (status == 0) {
                                // Clears again on page 0 so rows appended by an earlier response
                                // are not kept alongside the fresh first page.
                                if (pageNum == 0)
                                    dataList.clear();
                                JSONObject resultObj = resObj
                                        .getJSONObject("result");
                                // Stored before the rows are parsed, so the load-more guard sees
                                // the new value even if this page is empty.
                                islast = resultObj.optBoolean("lastPage");
                                String result = resultObj.optString("content");
                                List<NoticeEventEntity> noticeEventEntities = JSON
                                        .parseArray(result,
                                                NoticeEventEntity.class);
                                if (noticeEventEntities.size() > 0) {
                                    ArrayList<NoticeEvent> list = new ArrayList<>();
                                    for (int i = 0; i < noticeEventEntities.size(); i++) {
                                        NoticeEvent event = new NoticeEvent();
                                        NoticeEventEntity eventEntity = noticeEventEntities
                                                .get(i);
                                        event.setUserNo(eventEntity
                                                .getSenderId());
                                        event
                                                .setEmDegree(eventEntity
                                                        .getEmDegree());
                                        event.setUserName("sendName");
                                        event.setReceiver(receiver);
                                        event.setTitle(eventEntity.getSubject());
                                        event
                                                .setMessage(eventEntity
                                                        .getMsgContent());
                                        event
                                                .setContent(eventEntity
                                                        .getMsgContent());
                                        event.setMsgId(eventEntity.getMsgId());
                                        event
                                                .setHasAttachment(eventEntity
                                                        .getHasAttachment());
                                        event
                                                .setTimeStamp(TimeUtil
                                                        .convertStringDate(eventEntity
                                                                .getPubStartTimeStr()));
                                        event.setHasPic(eventEntity.getHasPic());
                                        event.setMessageType(eventEntity
                                                .getMessageType());
                                        event.setMark(eventEntity.isMark());
                                        // A readStatus of "0" marks the row unread; any other
                                        // value marks it read.
                                        event
                                                .setIsRead(!eventEntity
                                                        .getReadStatus().equals(
                                                                "0"));
                                        event.setUrl(eventEntity.getUrl());
                                        event.setUrlToSource(eventEntity
                                                .getUrlToSource());
                                        event.setUrlType(eventEntity
                                                .getUrlType());
                                        list.add(event);
                                    }
                                    setData(pageNum, list, islast);
                                } else {
                                    // An empty first page shows the no-data view, while an empty
                                    // later page is reported to the adapter as a load-more
                                    // failure.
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
                                    rollBackPage(pageNum);
                                    mAdapter.loadMoreFail();
                                }
                            }
                        } catch (JSONException e) {
                            TimberUtil.e(mTag, e.getMessage(), e);
                            if (pageNum == 0) {
                                showEmpty(false);
                            } else {
                                rollBackPage(pageNum);
                                mAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        // Strips the client library's failure prefix to leave the HTTP code.
                        // String.valueOf turns a null message into "null", so the comparison
                        // cannot throw. Only a 500 produces a toast.
                        String erroCode = String.valueOf(e.getMessage()).replace("request failed , reponse's code is : ", "");
                        if (erroCode.equals("500")) {
                            ToastUtil.toastAlerMessageCenter(SystemMessActivity.this, R.string.request_failed, 500);
                        }
                        if (pageNum == 0) {
                            // Passing true makes showEmpty use the loading-failed text instead of
                            // a no-data text.
                            showEmpty(true);
                        } else {
                            rollBackPage(pageNum);
                            mAdapter.loadMoreFail();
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

    private void setData(int page, List<NoticeEvent> list, boolean isLast) {
        // A null list counts as size 0.
        int size = list == null ? 0 : list.size();
        if (page == 0) {
            // A first page re-enables load-more, which setClear had turned off.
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
        // loadMoreEnd tells the adapter there are no further pages, while loadMoreComplete lets
        // the next scroll to the bottom request another one.
        if (isLast) {
            mAdapter.loadMoreEnd(false);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void showEmpty(boolean isNetError) {
        // Ends any pending load-more and the refresh spinner before choosing a placeholder.
        mAdapter.loadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);
        // Without a usable network the retry view is used whatever the reason, and the text below
        // is not touched.
        if (!AppController.NET_IS_USEFUL) {
            mAdapter.setEmptyView(errorNetView);
        } else {
            if (isNetError) {
                liveempty_text.setText(R.string.reportCalendar_loadingFailed1);
            } else {
                // Tab 1 is the unread filter, so its empty text says there is no unread data.
                if (currentTab == 1) {
                    liveempty_text.setText(R.string.system_list_no_read_data);
                } else
                    liveempty_text.setText(R.string.system_list_nodata);
            }
            mAdapter.setEmptyView(mEmptyView);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            // The retry button behaves like a pull-to-refresh on the current tab.
            case R.id.empty_try:
                setClear();
                getNoticeData(currentTab, pageNum);
                break;
            case R.id.system_back:
                finish();
                break;
            case R.id.system_search:
                intent = new Intent(this, BaseMsgSearchActivity.class);
                bundle = new Bundle();
                // The search screen receives source "0" and classIds wrapped in a bundle under
                // "plt".
                bundle.putString("source", "0");
                bundle.putString("classIds", classIds);
                intent.putExtra("plt", bundle);
                startActivity(intent);
                break;
            case R.id.system_clear_unRead:
                // The "is_save_clear" preference records whether the user chose to skip the
                // confirmation. Without it the confirm dialog is shown first; with it the rows are
                // marked read at once.
                boolean isSaveClear = PreferenceUtils.getBoolean(
                        PreferenceUtils.newInstance(this, "home_session_clear_unRead"),
                        "is_save_clear"
                );
                if (!isSaveClear) {
                    showClearUnReadDialog();
                } else {
                    markDataRead();
                }
                break;
            case R.id.system_more:
                // A new popup is built on each tap, anchored to the top bar, with the mark-read
                // and delete-read items.
                menu = new PopupMenu(this);
                menu.setOnItemSelectedListener(this);
                menu.add(MARK_READ, R.string.system_pop_mark);
                menu.add(MARK_DELETE, R.string.system_pop_delete);
                menu.show(system_top);
                break;
            default:
                break;
        }
    }

    /**
     * Base-class hook, routed to the same bulk mark-read used by the menu.
     */
    @Override
    protected void clearUnRead() {
        markDataRead();
    }

    private void markDataRead() {
        // Operate type 1 is the same code the single-item read request in onItemClick sends;
        // message type 0 matches the list requests.
        opreateData(1, 0, classIds, 0);
    }

    @Override
    protected void setDataRead() {
        hideProgressDialog();
        // Marks every loaded row read locally instead of refetching, then redraws the list.
        for (NoticeEvent event : dataList) {
            event.setIsRead(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void failSetDataRead() {
        hideProgressDialog();
    }

    @Override
    protected void deleteAllReadData() {
        // Removes through the iterator because removing from dataList inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<NoticeEvent> chatIterator = dataList.iterator();
        while (chatIterator.hasNext()) {
            NoticeEvent next = chatIterator.next();
            if (next.getIsRead()) {
                chatIterator.remove();
            }
        }
        if (dataList.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            // When no rows remain, the placeholder is chosen with the same rules as showEmpty for
            // a non-network case.
            if (!AppController.NET_IS_USEFUL) {
                mAdapter.setEmptyView(errorNetView);
            } else {
                if (currentTab == 1) {
                    liveempty_text.setText(R.string.system_list_no_read_data);
                } else
                    liveempty_text.setText(R.string.system_list_nodata);
                mAdapter.setEmptyView(mEmptyView);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void opreateData(int operateType, int messageType, String classIds, int flag) {
        super.opreateData(operateType, messageType, classIds, flag);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
        final NoticeEvent noticeEvent = dataList.get(position);
        // Only items with a non-empty URL are opened, but every unread item is still marked read
        // below.
        if (noticeEvent.getUrl() != null && !TextUtils.isEmpty(noticeEvent.getUrl()))
            DataItemClick(false, noticeEvent, user, loginUser);
        if (!noticeEvent.getIsRead()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", LastLoginUserSP.getLoginUserNo(this));
            // This request uses the token from V8TokenManager, while the list request uses the app
            // controller's token.
            param.put("access_token", V8TokenManager.sToken);
            param.put("operateType", "1");
            param.put("messageType", "0");
            param.put("ids", noticeEvent.getMsgId());
            OKHttpCustomUtils.post(URLs.OPERATE_MESSAGE_URL, param,
                    new JSONObjectCallBack() {
                        @Override
                        public void onResponse(JSONObject response, int i) {
                            int status = response.optInt("status");
                            if (status == 0) {
                                // On success only this row is flipped to read and redrawn; on
                                // failure the row stays unread with no message.
                                noticeEvent.setIsRead(true);
                                mAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            super.onError(call, e, i);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final NoticeEvent noticeEvent = dataList.get(position);
        int status;
        // The status sent is the opposite of the current mark: 0 removes an existing mark and 1
        // adds one. Operate type 2 below selects this star action.
        if (noticeEvent.isMark()) {
            status = 0;
        } else {
            status = 1;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", LastLoginUserSP.getLoginUserNo(this));
        param.put("access_token", V8TokenManager.sToken);
        param.put("operateType", "2");
        param.put("messageType", "0");
        param.put("ids", noticeEvent.getMsgId());
        param.put("status", status + "");
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_URL, param,
                new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int i) {
                        int status = response.optInt("status");
                        if (status == 0) {
                            // The local flag is flipped only after the server accepts, keeping the
                            // row in step with the server.
                            noticeEvent.setMark(!noticeEvent.isMark());
                            mAdapter.notifyItemChanged(position);
                        } else {
                            ToastUtil.toastAlerMessageCenter(SystemMessActivity.this, "操作失败", 500);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        ToastUtil.toastAlerMessageCenter(SystemMessActivity.this, "操作失败", 500);
                    }
                });
    }

    @Override
    public void onItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MARK_READ:
                markDataRead();
                break;
            case MARK_DELETE:
                // Operate type 3 with flag 1 is the bulk delete; deleteAllReadData then removes
                // read rows from the list.
                opreateData(3, 0, classIds, 1);
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver mNoticeEventRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any sender of this action makes the list restart from page 0 on the current tab.
            if ("events.notice.refresh".equals(action)) {
                setClear();
                getNoticeData(currentTab, pageNum);
            }
        }
    };
}
