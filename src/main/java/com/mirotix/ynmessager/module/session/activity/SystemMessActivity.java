/*
 * Shows a paged list of notices for the class ids passed in the intent, filtered by the selected
 * tab. A pull-to-refresh, tab selection, resume, retry tap or "events.notice.refresh" broadcast
 * calls setClear to reset the page and the list, then getNoticeData fetches page 0. Load-more
 * fetches later pages in the same way. Each response is turned into NoticeEvent rows and passed to
 * setData, or to showEmpty or loadMoreFailed when it is empty or fails. dataList is handed to the
 * adapter once and then changed in place before each notify call, so adapter positions index
 * straight into it. Bulk mark-read and delete go through the inherited opreateData.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.anim.animators.SlideInRightAnimator;
import com.mirotix.ynmessager.module.session.adapter.SystemListAdapter;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item, child-click and popup-menu listener, so every user action
 * lands in one of the handlers below.
 */
public class SystemMessActivity extends BasePlatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, PopupMenu.OnItemSelectedListener {

    private CommonTabLayout tab_layout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新背景
    private RecyclerView rv_list;//内容列表
    private View mEmptyView, errorNetView;//无数据

    private SystemListAdapter mAdapter;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Index into R.array.system_title_list: 0 sends no filter, 1 sends readType=0, and any n of 2
     * or more sends dateType=n-1.
     */
    private int currentTab = 0; //当前tab选中的位置
    /**
     * Zero-based page of the last request. setClear resets it to 0, loadMore raises it, and
     * loadMoreFailed steps it back.
     */
    private int pageNum = 0;//数据起始加载页码
    /**
     * Copied from result.lastPage on each successful response. The load-more listener does nothing
     * while it is true.
     */
    private boolean islast = false;//是否是最后一页
    private TextView liveempty_text;
    public int empty_hint;
    private String title;//通知大类的名称

    /**
     * Passed to the adapter at construction, so rows are added, flagged or removed here and then
     * shown with a notify call.
     */
    private ArrayList<NoticeEvent> dataList = new ArrayList<>();
    /**
     * Taken from the intent extra; sent as the classIds filter, forwarded to search and used as
     * the ids for bulk operations.
     */
    private String classIds;//通知类型对应的typeIds

    private AppController appController;//公共逻辑
    /**
     * Login name stamped as the receiver on every NoticeEvent built from a response.
     */
    private String receiver;
    private User user;
    private LoginUserDao loginUserDao;
    private LoginUser loginUser;

    private ImageView system_search;//搜索图表
    private View system_clear_unRead;//一键已读
    private TextView tv_main_session_title;//首页加载各种通知
    private View system_top;
    private View system_more;//设置图表
    private PopupMenu menu;
    private TextView system_back;//返回图标

    @Override
    protected int bindLayout() {
        return R.layout.activity_system_mess;
    }

    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected void initView(View mView) {
        tab_layout = (CommonTabLayout) mView.findViewById(R.id.tab_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeLayout);
        rv_list = (RecyclerView) mView.findViewById(R.id.rv_list);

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
    protected void initParms(Bundle parms) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initEvet();
        initTab();
        initListView();
        initAdapter();

        user = new User();
        SharedPreferences sp = this.getSharedPreferences("userPost", Context.MODE_PRIVATE);

        // Falls back to an empty user number when "userPost" has no "userNo", and that value is
        // also used for the LoginUserDao lookup.
        user.setUserNo(sp.getString("userNo", ""));//获取当前登录用户编号
        user.setUserName(LastLoginUserSP.getInstance(this).getUserName());//获取当前登录用户名
        user.setUserType(LastLoginUserSP.getInstance(this).getUserType());//登录用户类型

        loginUserDao = new LoginUserDao(this);
        loginUser = loginUserDao.getLoginUserByUserNo(user.getUserNo());

        // Only a successful login state opens the dialog; a failed one is ignored here.
        setOnLoginStateListener((isSucess) -> {
            if (isSucess)
                initIdPastDialog("");
        });
    }

    /**
     * Starts the refresh spinner at once so the first load shows it; showEmpty or setData stops
     * it.
     */
    private void initListView() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
        mSwipeRefreshLayout.setRefreshing(true);
        // A pull always reloads the current tab from page 0.
        mSwipeRefreshLayout.setOnRefreshListener(() -> refresh(currentTab));
        rv_list.setLayoutManager(new NoBugLinearLayoutManager(this));
        // 初始化无数据界面
        mEmptyView = getLayoutInflater().inflate(R.layout.livelists_sys_nodata_layout,
                (ViewGroup) rv_list.getParent(), false);
        liveempty_text = (TextView) mEmptyView.findViewById(R.id.liveempty_text);
        // 初始化网络错误界面
        errorNetView = getLayoutInflater().inflate(R.layout.livelists_net_error_layout,
                (ViewGroup) rv_list.getParent(), false);
        TextView empty_try = (TextView) errorNetView.findViewById(R.id.empty_try);
        // The retry button is handled in onClick under R.id.empty_try.
        empty_try.setOnClickListener(this);
    }

    private void initAdapter() {
        mAdapter = new SystemListAdapter(this, dataList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // loadMore is called only while islast is false, so no request goes past the page the
        // server marked as last.
        mAdapter.setOnLoadMoreListener(() -> {
            if (!islast) {
                loadMore();
            }
        }, rv_list);
        rv_list.setItemAnimator(new SlideInRightAnimator());
        // Removal animation lasts 500 ms; it is used when rows are removed with notify calls.
        rv_list.getItemAnimator().setRemoveDuration(500);
        rv_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }


    /**
     * Builds one tab per title string, using the same icon for the selected and unselected states.
     */
    private void initTab() {
            String[] titles = getResources().getStringArray(R.array.system_title_list);
            for (String title : titles) {
                mTabEntities.add(new TabEntity(title, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
            }
            tab_layout.setTabData(mTabEntities);
            tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    currentTab = position;
                    // Resets pageNum to 0 before the fetch, so switching tabs always starts from
                    // the first page of the new filter.
                    setClear();
                    getNoticeData(currentTab, pageNum);
                }

                @Override
                public void onTabReselect(int position) {
                    // Tapping the active tab again only scrolls to the top; it does not reload.
                    rv_list.smoothScrollToPosition(0);
                }
            });
    }

    /*
    *初始化首页Event页面
    * */
    private void initEvet() {
        classIds = getIntent().getStringExtra("classIds");
        title = getIntent().getStringExtra("title");
        // Without a "title" extra, the header falls back to the generic system-notice string.
        if (title == null) {
            title = getResources().getString(R.string.system_notice);
        }
        tv_main_session_title.setText(title);

        empty_hint = R.string.main_eventNoticeEmpty;
        appController = AppController.getInstance();

        receiver = LastLoginUserSP.getLoginName(this);// 获取当前登录用户名

        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so refresh broadcasts reach the list only
        // while the activity exists.
        mBroadcastManager.registerReceiver(mNoticeEventRefreshBroadcastReceiver,
                new IntentFilter("events.notice.refresh"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 0 on every resume, including the first, so rows changed on other screens
        // show their current state.
        refresh(currentTab);
    }

    /*
    * 刷新界面
    */
    private void refresh(int position) {
        setClear();
        getNoticeData(position, pageNum);
    }

    /*
    * 分页加载
    *
    * */
    private void loadMore() {
        // The page is raised before the request. If that page fails, loadMoreFailed lowers it
        // again, so a failed page 2 leaves pageNum at 1 and the next load-more asks for 2 again.
        pageNum++;
        getNoticeData(currentTab, pageNum);
    }

    /**
     * Empties both the activity list and the adapter's data and turns load-more off until a page-0
     * result turns it back on in setData.
     */
    private void setClear() {
        pageNum = 0;
        dataList.clear();
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(false);
    }

    /**
     * Steps back only if pageNum still equals the failed page. If a refresh set it to 0 while page
     * 3 was loading, the failure of page 3 leaves it at 0.
     */
    private void loadMoreFailed(int failedPage) {
        // Step back so the next load-more asks for the same page again.
        if (pageNum == failedPage) {
            pageNum = failedPage - 1;
        }
        mAdapter.loadMoreFail();
    }

    @Override
    protected void onDestroy() {
        // After unregistering, the broadcast tells listeners of "events.notice.refresh.unread"
        // that unread counts may have changed.
        super.onDestroy();
        // 1.注销广播
        mBroadcastManager.unregisterReceiver(mNoticeEventRefreshBroadcastReceiver);
        // 2.更新首页未读数
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("events.notice.refresh.unread"));
    }


    /**
     * 描述：通知数据刷新的广播接收器
     *
     */
    private BroadcastReceiver mNoticeEventRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same as refresh(currentTab): clears the list and reloads the current tab
            // from page 0.
            String action = intent.getAction();
            // 刷新
            if ("events.notice.refresh".equals(action)) {
                setClear();
                getNoticeData(currentTab, pageNum);
            }
        }
    };

    //未读ID标记为已读
    private final int MARK_READ = 0;

    //标记删除
    private final int MARK_DELETE = 1;

    /**
     * 描述：获取通知列表数据
     */
    private void getNoticeData(int position, final int pageNum) {
        Map<String, String> params = new HashMap<>();
        if (position != 0) {
            if (position == 1) {
                params.put("readType", "0");
            } else {
                params.put("dateType", "" + (position - 1));
            }
        }

        params.put("classIds", classIds);
        params.put("client", "1");
        params.put("messageType", "0");

        params.put("pageNumber", "" + pageNum);
        params.put("pageSize", "20");
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));// 当前用户
        params.put("access_token", appController.mAppTokenStr);

        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_LIST_URL, params, this, new JSONObjectCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog shown here is hidden in onAfter.
                showProgressDialog("");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // Status 0 means success; any other value, or a missing one (optInt gives 0
                    // only when the key is present as 0), is handled like an empty result below.
                    if (response.optInt("status") == 0) {
                        // Page 0 replaces the list rather than appending to it.
                        if (pageNum == 0) {
                            dataList.clear();
                        }

                        // getJSONObject throws when "result" is missing, which falls into the
                        // JSONException branch.
                        JSONObject jsonObj = response.getJSONObject("result");
                        // A missing "lastPage" reads as false, so load-more stays on.
                        islast = jsonObj.optBoolean("lastPage");
                        List<NoticeEventEntity> list = JSON.parseArray(jsonObj.optString("content"),
                                NoticeEventEntity.class);
                        if (list.size() > 0) {
                            // 转成通知Event对象
                            List<NoticeEvent> noticeEventList = new ArrayList<NoticeEvent>();
                            // 解析保存json数据
                            for (int i = 0; i < list.size(); i++) {
                                NoticeEvent noticeEvent = new NoticeEvent();
                                NoticeEventEntity entity = list.get(i);

                                noticeEvent.setUserNo(entity.getSenderId());
                                noticeEvent.setEmDegree(entity.getEmDegree());
                                noticeEvent.setUserName("sendName");
                                noticeEvent.setReceiver(receiver);
                                noticeEvent.setTitle(entity.getSubject());
                                noticeEvent.setMessage(entity.getMsgContent());
                                noticeEvent.setContent(entity.getMsgContent());
                                noticeEvent.setMsgId(entity.getMsgId());
                                noticeEvent.setHasAttachment(entity.getHasAttachment());

                                noticeEvent.setTimeStamp(TimeUtil.convertStringDate(entity.getPubStartTimeStr()));
                                noticeEvent.setHasPic(entity.getHasPic());
                                noticeEvent.setMessageType(entity.getMessageType());
                                noticeEvent.setMark(entity.isMark());
                                // A readStatus of "0" means unread; any other value marks the
                                // notice as read.
                                noticeEvent.setIsRead(!entity.getReadStatus().equals("0"));

                                noticeEvent.setUrl(entity.getUrl());
                                noticeEvent.setUrlToSource(entity.getUrlToSource());
                                noticeEvent.setUrlType(entity.getUrlType());
                                noticeEventList.add(noticeEvent);
                            }
                            setData(pageNum, noticeEventList, islast);
                        } else {
                            // An empty first page shows the empty view. An empty later page counts
                            // as a failed load-more and steps pageNum back.
                            if (pageNum == 0) {
                                showEmpty(false);
                            } else {
                                loadMoreFailed(pageNum);
                            }
                        }
                    } else {
                        if (pageNum == 0) {
                            showEmpty(false);
                        } else {
                            loadMoreFailed(pageNum);
                        }
                    }
                } catch (JSONException e) {
                    TimberUtil.e(mTag, e.getMessage(), e);
                    // A parse failure is handled like an empty result: empty view on page 0,
                    // failed load-more otherwise.
                    if (pageNum == 0) {
                        showEmpty(false);
                    } else {
                        loadMoreFailed(pageNum);
                    }
                }
            }

            @Override
            public void onError(Call request, Exception e, int id) {
                super.onError(request, e, id);
                // Shows the toast only when the message, with the fixed prefix removed, is exactly
                // "500". For example, "request failed , reponse's code is : 500" becomes "500" and
                // shows the toast.
                if (StringUtils.isNotEmpty(e.getMessage()) && e.getMessage().replace("request failed , reponse's code is : ", "")
                        .equals(500 + "")) {
                    ToastOldUtil.toastAlerMessageCenter(SystemMessActivity.this, R.string.request_failed, 500);
                }
                if (pageNum == 0) {
                    // true selects the loading-failed text in showEmpty instead of the no-data
                    // text.
                    showEmpty(true);
                } else {
                    loadMoreFailed(pageNum);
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
/*
* 设置数据
* */
    private void setData(int pageNum, List<NoticeEvent> eventList, boolean isLast) {
        int size = eventList == null ? 0 : eventList.size();
        if (pageNum == 0) {//第一次加载数据
            mAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty(false);
            } else {
                dataList.addAll(eventList);

                mAdapter.notifyDataSetChanged();

                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            if (size > 0) {
                dataList.addAll(eventList);
                mAdapter.notifyDataSetChanged();
            }
        }

        // loadMoreEnd(false) marks the end of the data; otherwise loadMoreComplete lets the next
        // load-more fire.
        if (isLast) {
            mAdapter.loadMoreEnd(false);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 描述：显示无数据
     */
    private void showEmpty(boolean isError) {
        // Ends any pending load-more state so the footer does not stay in loading mode behind the
        // empty view.
        mAdapter.loadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);
        // With no network the error view is shown regardless of isError. With a network, isError
        // picks the failed text, and tab 1 picks the no-unread text.
        if (AppController.NET_IS_USEFUL) {
            if (isError) {
                liveempty_text.setText(R.string.reportCalendar_loadingFailed1);
            } else {
                if(currentTab ==1){
                    liveempty_text.setText(R.string.system_list_no_read_data);
                }else {
                    liveempty_text.setText(R.string.system_list_nodata);
                }
            }
            mAdapter.setEmptyView(mEmptyView);
        } else {
            mAdapter.setEmptyView(errorNetView);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 描述：单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_try:
                setClear();
                getNoticeData(currentTab, pageNum);
                break;
            case R.id.system_back:
                finish();
                break;
            case R.id.system_clear_unRead:
                // While the stored "is_save_clear" flag is not true, a confirmation dialog is
                // shown first; otherwise everything is marked read at once.
                if (!PreferenceUtils.getBoolean(PreferenceUtils.newInstance(this, "home_session_clear_unRead"), "is_save_clear")) {
                    showClearUnReadDialog();
                } else {
                    markDataRead();
                }
                break;
            case R.id.system_more:
                // Creates a new popup on each tap with items 0 and 1, anchored at system_top and
                // handled in onItemSelected.
                menu = new PopupMenu(this);
                menu.setOnItemSelectedListener(this);
                menu.add(0, R.string.system_pop_mark);
                menu.add(1, R.string.system_pop_delete);
                menu.show(system_top);
                break;
            case R.id.system_search:
                Intent intent = new Intent(this, BaseMsgSearchActivity.class);
                Bundle bundle = new Bundle();
                // The search screen gets source "0" and the class ids inside a bundle stored under
                // the "plt" extra.
                bundle.putString("source", "0");//来源（服务区，通知）
                bundle.putString("classIds", classIds);//通知的分类
                intent.putExtra("plt", bundle);
                startActivity(intent);
                break;


            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void clearUnRead() {
        markDataRead();
    }

    /**
     * Calls the inherited opreateData with type 1, position 0, the class ids and message type 0.
     */
    private void markDataRead() {
        opreateData(1, 0, classIds, 0);
    }

    @Override
    protected void setDataRead() {
        hideProgressDialog();
        for (NoticeEvent event : dataList) {
            event.setIsRead(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void failSetDataRead() {
        hideProgressDialog();
    }

    //删除列表中所有已读消息
    @Override
    protected void deleteAllReadData() {
        Iterator<NoticeEvent> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            NoticeEvent eventData = iterator.next();
            if (eventData.getIsRead()) {
                iterator.remove();
            }

        }
        if (dataList.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            if (AppController.NET_IS_USEFUL) {
                if (currentTab == 1) {
                    liveempty_text.setText(R.string.system_list_no_read_data);
                } else {
                    liveempty_text.setText(R.string.system_list_nodata);
                }
                mAdapter.setEmptyView(mEmptyView);
            } else {
                mAdapter.setEmptyView(errorNetView);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void opreateData(int type, int position, String ids, int messageType) {
        super.opreateData(type, position, ids, messageType);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final NoticeEvent noticeEvent = dataList.get(position);
        if (noticeEvent.getUrl() != null && !TextUtils.isEmpty(noticeEvent.getUrl())){
            DataItemClick(false,noticeEvent,user,loginUser);
        }
        if (!noticeEvent.getIsRead()) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", LastLoginUserSP.getLoginUserNo(this));// 当前用户
            params.put("access_token", V8TokenManager.sToken);
            params.put("operateType", "1");
            params.put("messageType", "0");
            params.put("ids", noticeEvent.getMsgId());
            OKHttpCustomUtils.post(URLs.OPERATE_MESSAGE_URL, params, new JSONObjectCallBack() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    if (response.optInt("status") == 0) {
                        noticeEvent.setIsRead(true);
                        mAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(Call request, Exception e, int id) {
                    super.onError(request, e, id);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }
            });
        }
    }

    //标记收藏：0表示取消，1表示标记
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final NoticeEvent noticeEvent = dataList.get(position);
        int status = noticeEvent.isMark() ? 0 : 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", V8TokenManager.sToken);
        params.put("operateType", "2");
        params.put("messageType", "0");
        params.put("ids", noticeEvent.getMsgId());
        params.put("status", "" + status);
        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_URL, params, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.optInt("status") == 0) {
                    noticeEvent.setMark(!noticeEvent.isMark());
                    mAdapter.notifyItemChanged(position);
                } else {
                    ToastOldUtil.toastAlerMessageCenter(SystemMessActivity.this, "操作失败", 500);
                }
            }

            @Override
            public void onError(Call request, Exception e, int id) {
                super.onError(request, e, id);
                ToastOldUtil.toastAlerMessageCenter(SystemMessActivity.this, "操作失败", 500);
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
                opreateData(3, 0, classIds, 1);
                break;


            default:
                break;
        }
    }



}
