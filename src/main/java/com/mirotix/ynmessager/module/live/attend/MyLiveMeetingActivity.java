/*
 * Shows the signed-in user's live meetings as a paged list split over tabs, where
 * getCurrentTabStatus turns each tab into the dataType sent to the server. Every reload goes
 * through refresh: a tab switch, a resume, a pull-down or a retry tap resets the page and sequence
 * counter, clears the list, and asks getData for page 0. Scrolling to the end calls loadMore for
 * the next page instead. getData waits for a token from NewTokenManager when none is held, and
 * doRequest then posts the query. Its callback fills the list through setData, or falls back to
 * showEmpty on a refresh or to a load-more failure otherwise.
 */
package com.mirotix.ynmessager.module.live.attend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.create.LiveCreate2Activity;
import com.mirotix.ynmessager.module.live.info.LiveInfoActivity;
import com.mirotix.ynmessager.module.live.item.LiveListInfoItem;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugLinearLayout;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 活动列表
 */
public class MyLiveMeetingActivity extends BaseActivity implements View.OnClickListener
        , BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tab_layout)
    CommonTabLayout tab_layout;
    /**
     * One entry per title in the mylive_list_item array, so the tab count follows that resource.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    public static final String TAB = "tab";

    /**
     * Index of the last page that loaded successfully. loadMore asks for mPage + 1, and doRequest
     * advances it only after a page parses, so a failed load-more retries the same page.
     */
    private int mPage = 0;
    /**
     * Increased by every refresh, so responses of requests sent before it are ignored.
     */
    private int mRequestSeq = 0;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    /**
     * Backing list for the adapter: refresh clears it, and setData appends each page to it and
     * hands it to the adapter.
     */
    private ArrayList<LiveListInfoItem> show_data = new ArrayList<>();
    private LiveListAdapter liveListAdapter;
    private View mEmptyView;
    private View errorNetView;
    /**
     * Copied from the server's lastPage flag on each successful response; while it is true the
     * load-more listener requests nothing.
     */
    private boolean islast;
    /**
     * Tab index, not the server dataType; getCurrentTabStatus converts it on every request.
     */
    private int currentTab;
    private NewTokenManager newTokenManager;
    private String loginUserNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_meeting);
        ButterKnife.bind(this);
        // Compared with each item's creator in doRequest to set the item type.
        loginUserNo = LastLoginUserSP.getLoginUserNo(this);
        newTokenManager = NewTokenManager.getInstance(this);
        // The adapter comes first: selecting the starting tab in findViews refreshes the list.
        initAdapter();
        findViews();
        initRefreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen shows the spinner and reloads page 0 of the current tab.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh(currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Signals local receivers of the unread-refresh action when this screen closes.
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(this);
        lm.sendBroadcast(new Intent("events.notice.refresh.unread"));
    }

    private void findViews() {
        TextView live_list_back = (TextView) findViewById(R.id.live_list_back);
        live_list_back.setOnClickListener(this);

        findViewById(R.id.my_live_order_view).setOnClickListener(this);
        Intent intent = getIntent();
        // Starting tab comes from the TAB extra and defaults to 0; any index above 1 maps to
        // dataType 3.
        currentTab = intent.getIntExtra(TAB, 0);
        String[] title_data = getResources().getStringArray(R.array.mylive_list_item);

        for (String aTitle_data : title_data) {
            // Selected and unselected icons are the same resource, so tabs differ only by their
            // text state.
            mTabEntities.add(new TabEntity(aTitle_data, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
        }
        tab_layout.setTabData(mTabEntities);
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                rv_list.stopScroll();
                currentTab = position;
                mSwipeRefreshLayout.setRefreshing(true);
                refresh(currentTab);
            }

            @Override
            public void onTabReselect(int position) {
                rv_list.smoothScrollToPosition(0);
            }
        });
        tab_layout.setCurrentTab(currentTab);

        int reportCalendarDaily_indicatorItem_spacing = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);

        //下拉刷新
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
        mSwipeRefreshLayout.setRefreshing(true);
        rv_list.addItemDecoration(new LinearVerSpacingItemDecoration(reportCalendarDaily_indicatorItem_spacing));
        rv_list.setLayoutManager(new NoBugLinearLayout(this));
        // 加载列表为空的占位布局
        mEmptyView = getLayoutInflater().inflate(R.layout.livelists_nodata_layout, (ViewGroup) rv_list.getParent(), false);
        errorNetView = getLayoutInflater().inflate(R.layout.livelists_net_error_layout, (ViewGroup) rv_list.getParent(), false);
        TextView empty_try = errorNetView.findViewById(R.id.empty_try);
        // The retry text routes through onClick to refresh the current tab.
        empty_try.setOnClickListener(this);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refresh(currentTab);
        });
    }

    private void refresh(int tab) {
        mPage = 0;
        // Bumping the counter makes any response still in flight for an older load fail the check
        // in doRequest's onResponse.
        mRequestSeq++;
        show_data.clear();
        liveListAdapter.getData().clear();
        liveListAdapter.notifyDataSetChanged();
        liveListAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
        // Always page 0 here; later pages come only from loadMore.
        getData(true, mPage, getCurrentTabStatus(tab));
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        liveListAdapter = new LiveListAdapter(this, show_data);
        liveListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Bound to rv_list so the adapter fires this when the list scrolls to its end; islast
        // stops requests past the last page.
        liveListAdapter.setOnLoadMoreListener(() -> {
            if (!islast) {
                loadMore();
            }
        }, rv_list);
        rv_list.setAdapter(liveListAdapter);
        liveListAdapter.setOnItemClickListener(this);

    }

    private void loadMore() {
        // With mPage at 2 this requests pageNumber 3; a failure leaves mPage at 2, so the next
        // attempt asks for page 3 again.
        getData(false, mPage + 1, getCurrentTabStatus(currentTab));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_list_back:
                finish();
                break;
            case R.id.my_live_order_view:
                Intent intent = new Intent(this, LiveCreate2Activity.class);
                startActivity(intent);
                break;
            case R.id.empty_try:
                refresh(currentTab);
                break;
        }
        // Every click, whatever its id, is also passed to the auto-track helper after it is
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 拉取数据
     */
    public void getData(boolean isRefresh, int page, int dataType) {
        // Without a token, the request is deferred until the listener delivers one. A token error
        // ends the same way as a failed request: the empty view on a refresh, a load-more failure
        // otherwise.
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String token) {
                    doRequest(isRefresh, page, token, dataType);
                }

                @Override
                public void onError(Throwable e) {
                    if (isRefresh) {
                        showEmpty();
                    } else {
                        liveListAdapter.loadMoreFail();
                    }
                }
            });
        } else {
            doRequest(isRefresh, page, newTokenManager.myToken, dataType);
        }
    }

    private void doRequest(boolean isRefresh, int page, String token, int dataType) {
        HashMap<String, String> parms = new HashMap();
        // Page size is fixed at 10 items per request.
        parms.put("pageSize", "" + 10);
        parms.put("pageNumber", "" + page);
        parms.put("Version", "V2");
        parms.put("dataType", "" + dataType);
        parms.put("userId", LastLoginUserSP.getLoginUserNo(this));
        parms.put("access_token", token);

        // Snapshot of the counter at send time, compared with the live value when the response
        // arrives.
        final int requestSeq = mRequestSeq;
        OKHttpCustomUtils.post(URLs.GET_LIVE_LIST_METTING, parms, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // Also drops replies for another tab, for example a tab 1 request (dataType 2)
                // that answers after the user moved to tab 2 (dataType 3).
                if (requestSeq != mRequestSeq || dataType != getCurrentTabStatus(currentTab)) {
                    return; // a page of a tab or list load no longer shown
                }
                try {
                    String status = jsonObject.getString("status");
                    // Only status "0" counts as success; any other value is treated like a network
                    // failure.
                    if ("0".equals(status)) {
                        JSONObject listDate = jsonObject.getJSONObject("result");
                        // islast is updated before the content check, so even an empty reply can
                        // stop further load-more calls.
                        islast = listDate.getBoolean("lastPage");
                        String content = listDate.getString("content");
                        if (null == content || TextUtils.isEmpty(content)) {
                            showEmpty();
                            return;
                        }
                        List<LiveListInfoItem> list = JSON.parseArray(content, LiveListInfoItem.class);
                        // mPage moves only once the page has parsed.
                        mPage = page;
                        if (list.size() > 0) {
                            for (LiveListInfoItem liveListInfoItem : list) {
                                String creator = liveListInfoItem.getCreator();
                                // Type 1 marks meetings whose creator equals loginUserNo; every
                                // other meeting gets type 2.
                                if (creator.equals(loginUserNo)) {//当前用户创建的会议
                                    liveListInfoItem.setType(1);
                                } else {//非当前用户创建的会议
                                    liveListInfoItem.setType(2);
                                }
                            }
                            setData(isRefresh, list, islast);
                        } else if (isRefresh) {
                            showEmpty();
                        } else {
                            setData(false, list, islast);
                        }
                    } else {
                        if (isRefresh) {
                            showEmpty();
                        } else {
                            liveListAdapter.loadMoreFail();
                        }
                    }

                } catch (RuntimeException e) {
                    // Missing fields or malformed content land here and are handled like a
                    // non-zero status.
                    e.printStackTrace();
                    if (isRefresh) {
                        showEmpty();
                    } else {
                        liveListAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isRefresh) {
                    showEmpty();
                } else {
                    liveListAdapter.loadMoreFail();
                }
                // The spinner is stopped here as well, since showEmpty is not reached after a
                // load-more error.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Ends any load-more and the spinner, then picks the network-error view when
     * AppController.NET_IS_USEFUL is false and the no-data view otherwise.
     */
    private void showEmpty() {
        liveListAdapter.loadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);
        if (!AppController.NET_IS_USEFUL) {
            liveListAdapter.setEmptyView(errorNetView);
        } else {
            liveListAdapter.setEmptyView(mEmptyView);
        }
        liveListAdapter.notifyDataSetChanged();
    }

    /**
     * On a refresh this re-enables load-more, which refresh disabled; on a load-more it only
     * appends. Either way, islast decides whether the footer ends or stays ready for another page.
     */
    private void setData(boolean isRefresh, List<LiveListInfoItem> data, boolean islast) {
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // Re-enabled on every refresh reply, even when size is 0, so islast alone then decides
            // whether paging continues.
            liveListAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty();
            } else {
                show_data.addAll(data);
                liveListAdapter.setNewData(show_data);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            if (size > 0) {
                show_data.addAll(data);
                liveListAdapter.notifyDataSetChanged();
            }
        }
        if (islast) {
            // Passing false keeps the end-of-list footer visible rather than hiding it.
            liveListAdapter.loadMoreEnd(false);
        } else {
            liveListAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the adapter's data, which setData fills from show_data.
        LiveListInfoItem liveListInfoItem = (LiveListInfoItem) liveListAdapter.getData().get(position);
        Intent intent = new Intent(this, LiveInfoActivity.class);
        intent.putExtra("id", liveListInfoItem.getMettingId());
        startActivity(intent);
    }

    /**
     * Maps tab index to server dataType: 0 to 0, 1 to 2, and any other index, such as 2, to 3.
     */
    private int getCurrentTabStatus(int index) {
        int status = 0;
        if (index == 0) {
            status = 0;
        } else if (index == 1) {
            status = 2;
        } else {
            status = 3;
        }
        return status;
    }
}
