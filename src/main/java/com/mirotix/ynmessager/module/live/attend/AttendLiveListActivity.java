/*
 * Shows a pull-to-refresh, paged list of live meetings fetched from the server and opens a
 * meeting's details on tap. A refresh, run on every resume, pull or retry tap, resets the page to
 * 0, clears the list, bumps the request sequence and calls getData; scrolling to the end asks for
 * the next page unless the last response said it was the last. getData waits for a token if none
 * is cached, doRequest sends the page request, and its callback routes the parsed items to setData
 * or falls back to showEmpty or a load-more failure.
 */
package com.mirotix.ynmessager.module.live.attend;

import android.content.Intent;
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
import com.mirotix.ynmessager.module.live.liveaddress.LiveRoomListActivity;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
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

public class AttendLiveListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, PopupMenu.OnItemSelectedListener {
    View list_top_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView rv_list;
    TextView live_list_back;
    ImageView system_more;
    private View my_live_view, order_live_view, list_bottom_view;
    /**
     * Read once in onCreate; when it is 1, findViews shows the bottom bar and the more button,
     * otherwise it hides them and the order entry.
     */
    int userType;
    private LiveListAdapter liveListAdapter;
    private PopupMenu menu;
    private View mEmptyView;
    private View errorNetView;
    /**
     * Set from each accepted response's lastPage flag; while it is true, the load-more listener
     * sends no request.
     */
    private boolean islast;
    /**
     * Backing list handed to the adapter; refresh clears it and setData appends each received page
     * to it.
     */
    private ArrayList<LiveListInfoItem> show_data = new ArrayList<>();
    /**
     * Index of the last page whose content was parsed; load-more asks for mPage + 1, so a failed
     * load-more retries the same page. Example: after page 0 loads, mPage is 0 and the next scroll
     * asks for 1; if that fails, mPage stays 0 and the next try asks for 1 again.
     */
    private int mPage = 0;
    /**
     * Increased by every refresh, so responses of requests sent before it are ignored.
     */
    private int mRequestSeq = 0;

    private final int LIVE_ADDRESS_INFO = 0;
    private NewTokenManager newTokenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        newTokenManager = NewTokenManager.getInstance(this);
        mApplication = AppController.getInstance();
        userType = LastLoginUserSP.getInstance(this).getUserType();
        // findViews must run before initAdapter, which binds the load-more listener to rv_list.
        findViews();
        initRefreshLayout();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, reloads from page 0 with the
        // spinner shown.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends this action as a local broadcast when the screen is destroyed; only receivers
        // registered in this process for it are notified.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("events.notice.refresh.unread"));
    }
    private void findViews() {
        list_top_view = findViewById(R.id.list_top_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        live_list_back = (TextView) findViewById(R.id.live_list_back);
        live_list_back.setOnClickListener(this);
        system_more = (ImageView) findViewById(R.id.order_more);
        my_live_view = findViewById(R.id.my_live_view);
        order_live_view = findViewById(R.id.order_live_view);
        list_bottom_view = findViewById(R.id.list_bottom_view);
        my_live_view.setOnClickListener(this);
        order_live_view.setOnClickListener(this);
        if (userType == 1) {
            list_bottom_view.setVisibility(View.VISIBLE);
            system_more.setVisibility(View.VISIBLE);
            system_more.setOnClickListener(this);
        } else {
            list_bottom_view.setVisibility(View.GONE);
            system_more.setVisibility(View.GONE);
            order_live_view.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
        mSwipeRefreshLayout.setRefreshing(true);
        int margin = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        rv_list.addItemDecoration(new LinearVerSpacingItemDecoration(margin));
        rv_list.setLayoutManager(new NoBugLinearLayout(this));
        // Both state views are inflated with the list's parent only for layout params and are not
        // attached; showEmpty picks one later. Only the network-error view gets a retry button,
        // which calls refresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.livelists_nodata_layout, (ViewGroup) rv_list.getParent(), false);
        errorNetView = getLayoutInflater().inflate(R.layout.livelists_net_error_layout, (ViewGroup) rv_list.getParent(), false);
        errorNetView.findViewById(R.id.empty_try).setOnClickListener(this);

    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        mPage = 0;
        mRequestSeq++;
        show_data.clear();
        liveListAdapter.getData().clear();
        liveListAdapter.notifyDataSetChanged();
        // Load-more stays off until setData handles a first page, so no next-page request can
        // start while page 0 is pending.
        liveListAdapter.setEnableLoadMore(false);
        getData(true, mPage);
    }

    private void initAdapter() {
        liveListAdapter = new LiveListAdapter(AttendLiveListActivity.this, show_data);
        liveListAdapter.openLoadAnimation(1);
        liveListAdapter.setOnLoadMoreListener(()->{
            // Fires when the list is scrolled to its end; when islast is set, no request is sent.
            if (!islast) {
                loadMore();
            }
        }, rv_list);
        rv_list.setAdapter(liveListAdapter);
        liveListAdapter.setOnItemClickListener(this);
    }

    private void loadMore() {
        getData(false, mPage + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_list_back:
                finish();
                break;
            // The more button is wired only when userType is 1; its menu holds one entry, handled
            // by onItemSelected.
            case R.id.order_more:
                menu = new PopupMenu(this);
                menu.add(0, R.string.live_order_address_info);
                menu.setOnItemSelectedListener(this);
                menu.show(list_top_view);
                break;
            case R.id.my_live_view:
                Intent my_live_meeting = new Intent(AttendLiveListActivity.this, MyLiveMeetingActivity.class);
                startActivity(my_live_meeting);
                break;
            case R.id.order_live_view:
                Intent order_live_meeting = new Intent(AttendLiveListActivity.this, LiveCreate2Activity.class);
                startActivity(order_live_meeting);
                break;
            case R.id.empty_try:
                refresh();
                break;
        }
        // Every click, including one that matches no case, is reported to the analytics helper
        // after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void getData(final boolean isRefresh, final int page) {
        // With no token yet, the request waits for NewTokenManager to deliver one. An error from
        // it is handled like a failed request.
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String token) {
                    // isRefresh and page are captured, so the delayed request asks for the same
                    // page that getData was given.
                    doRequest(isRefresh, page, token);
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
            doRequest(isRefresh, page, newTokenManager.myToken);
        }
    }

    /**
     * Sends one GET for a page of ten items with the given token and the logged-in user's number;
     * the callback applies the result only if no refresh has happened since it was sent.
     */
    private void doRequest(final boolean isRefresh, int pageNumber, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("pageNumber", pageNumber + "");
        params.put("Version", "V2");
        params.put("dataType", "1");
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", token);
        // Example: a load-more sent with sequence 3 whose answer arrives after a pull-to-refresh
        // has moved the sequence to 4 is dropped, so its rows never mix into the new list.
        final int requestSeq = mRequestSeq;
        OKHttpCustomUtils.get(URLs.GET_LIVE_LIST_METTING, params, new JSONObjectCallBack1() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (requestSeq != mRequestSeq) {
                    return; // a list load no longer shown
                }
                // A failed first page shows the empty or network-error view; a failed next page
                // marks load-more as failed.
                if (isRefresh) {
                    showEmpty();
                } else {
                    liveListAdapter.loadMoreFail();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (requestSeq != mRequestSeq) {
                    return; // a list load no longer shown
                }
                try {
                    // Status "0" is the only one treated as success; any other status gets the
                    // same fallback as a network error.
                    if ("0".equals(response.getString("status"))) {
                        JSONObject responseJSONObject = response.getJSONObject("result");
                        // lastPage is stored before the content is checked, so even an empty page
                        // updates islast.
                        islast = responseJSONObject.getBoolean("lastPage");
                        String responseStr = responseJSONObject.getString("content");
                        if (responseStr != null && !TextUtils.isEmpty(responseStr)) {
                            List<LiveListInfoItem> responseList = JSON.parseArray(responseStr, LiveListInfoItem.class);
                            mPage = pageNumber;
                            // An empty content array on the first page goes to showEmpty; on
                            // load-more it ends the load as an empty page.
                            if (responseList.size() > 0) {
                                setData(isRefresh, responseList, islast);
                            } else if (isRefresh) {
                                showEmpty();
                            } else {
                                setData(false, responseList, islast);
                            }
                        } else {
                            showEmpty();
                        }
                    } else {
                        if (isRefresh) {
                            showEmpty();
                        } else {
                            liveListAdapter.loadMoreFail();
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    if (isRefresh) {
                        showEmpty();
                    } else {
                        liveListAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * Ends any pending load-more and the spinner, then sets the adapter's empty view;
     * AppController.NET_IS_USEFUL decides which one, with the network view and its retry button
     * used when it is false.
     */
    private void showEmpty() {
        liveListAdapter.loadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);
        if (AppController.NET_IS_USEFUL) {
            liveListAdapter.setEmptyView(mEmptyView);
        } else {
            liveListAdapter.setEmptyView(errorNetView);
        }
        liveListAdapter.notifyDataSetChanged();
    }

    /**
     * Applies one parsed page. On a refresh it re-enables load-more and either shows the empty
     * view or appends the rows and stops the spinner; on load-more it appends any rows. Both paths
     * then settle load-more: ended when islast is true, complete otherwise. Example: a refresh
     * returning 10 rows with lastPage false shows 10 rows and leaves load-more open for page 1.
     */
    private void setData(boolean isRefresh, List<LiveListInfoItem> data, boolean islast) {
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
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
            liveListAdapter.loadMoreEnd(false);
        } else {
            liveListAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveListInfoItem data = (LiveListInfoItem) liveListAdapter.getData().get(position);
        Intent intent = new Intent(AttendLiveListActivity.this, LiveInfoActivity.class);
        // The meeting id goes to LiveInfoActivity under the "id" extra.
        intent.putExtra("id", data.getMettingId());
        startActivity(intent);
    }


    @Override
    public void onItemSelected(MenuItem menuItem) {
        // The menu has a single entry, so the selected item is not checked.
        Intent addressIntent = new Intent(this, LiveRoomListActivity.class);
        this.startActivity(addressIntent);
    }
}
