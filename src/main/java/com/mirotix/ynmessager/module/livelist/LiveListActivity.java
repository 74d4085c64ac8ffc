/*
 * Shows a paged, tabbed list of live meetings fetched from the server and lets the user edit,
 * cancel or join one. onCreate builds the contact-group filter, the views and the adapter.
 * onResume and every tab switch, swipe or retry go through refresh, which resets paging and calls
 * getData; getData waits for a token if none is cached, then calls doRequest. doRequest posts the
 * tab's status and page, and its callback feeds setData or showEmpty, while the requestSeq counter
 * discards answers to superseded refreshes. Item taps check the local contact group, then post an
 * entry request and open LiveActivity; child taps open LiveCreateActivity or post a cancel and
 * then refresh.
 */
package com.mirotix.ynmessager.module.livelist;

import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.LiveCreateActivity;
import com.mirotix.ynmessager.module.live.item.LiveListInfoItem;
import com.mirotix.ynmessager.module.live.attend.LiveListAdapter;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListActivity extends BaseActivity implements View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

  private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
  /**
   * Logged-in user number, compared with each item's creator to tag items as type 1 when the user
   * created them and type 2 otherwise.
   */
  private String loginUserNo;
  /**
   * Intent extra holding the tab index to open on; when it is absent, tab 0 is used.
   */
  public static final String TAB = "tab";

  @BindView(R.id.tab_layout)
  CommonTabLayout tab_layout;

  @BindView(R.id.swipeLayout)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.rv_list)
  RecyclerView rv_list;

  /**
   * Backing list handed to the adapter; refresh empties it and setData appends each page to it.
   */
  private ArrayList<LiveListInfoItem> show_data = new ArrayList<>();
  private LiveListAdapter liveListAdapter;
  /**
   * lastPage flag from the latest parsed response; while it is true, the load-more listener issues
   * no request.
   */
  private boolean islast;

  private int currentTab;
  /**
   * Last page number whose content was parsed, starting from 0; loadMore asks for mPage + 1, and
   * doRequest moves it forward only after a page with content arrives.
   */
  private int mPage = 0;
  /**
   * Generation counter bumped by each refresh; doRequest captures it and drops any response whose
   * captured value no longer matches, so a slow answer for an old tab or page cannot append to a
   * new list.
   */
  private int requestSeq;
  private View mEmptyView;
  private View errorNetView;
  private NewTokenManager newTokenManager;

  private ArrayList<String> idList = new ArrayList<>();
  /**
   * Comma-joined group ids sent as the groups parameter of every list request; built once in
   * onCreate.
   */
  private StringBuffer groups = new StringBuffer();
  private GreenDaoManager greenDaoManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_list);
    ButterKnife.bind(this);

    loginUserNo = LastLoginUserSP.getLoginUserNo(this);
    greenDaoManager = GreenDaoManager.getInstance(this);
    newTokenManager = NewTokenManager.getInstance(this);

    // initGroups runs first because every list request reads groups. initAdapter must finish
    // before refresh, which touches liveListAdapter, and onResume is the first caller after
    // onCreate.
    initGroups();
    findViews();
    initRefreshLayout();
    initAdapter();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads from page 0 each time the screen returns, so edits or cancellations made in
    // LiveCreateActivity or LiveActivity show up.
    refresh(currentTab);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Tells receivers in this process to recount unread notices once the list closes.
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("events.notice.refresh.unread"));
  }

  private void findViews() {
    TextView live_list_back = findViewById(R.id.live_list_back);
    live_list_back.setOnClickListener(this);
    currentTab = getIntent().getIntExtra(TAB, 0);
    // One tab per string in the live_list_item array; the tab index is later mapped to a request
    // status by getCurrentTabStatus.
    String[] mTitles = getResources().getStringArray(R.array.live_list_item);

    for (String mTitle : mTitles) {
      mTabEntities.add(new TabEntity(mTitle, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
    }

    tab_layout.setTabData(mTabEntities);
    // Before the listener: CommonTabLayout reports every setCurrentTab, and onResume loads the tab.
    tab_layout.setCurrentTab(currentTab);
    tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        currentTab = position;
        refresh(currentTab);
      }

      @Override
      public void onTabReselect(int position) {
        // Tapping the already selected tab scrolls to the top instead of reloading.
        rv_list.smoothScrollToPosition(0);
      }
    });

    mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
    // The spinner shows from the start and is turned off by showEmpty, by a non-empty first page
    // in setData, or by onError.
    mSwipeRefreshLayout.setRefreshing(true);

    int itemSpacing = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_20px);

    rv_list.addItemDecoration(new LinearVerSpacingItemDecoration(itemSpacing));
    rv_list.setLayoutManager(new LinearLayoutManager(this));

    // Empty and network-error views are inflated against the list's parent for layout params but
    // not attached; showEmpty hands one of them to the adapter, and the error view's retry button
    // routes through onClick to refresh.
    mEmptyView = getLayoutInflater().inflate(R.layout.livelists_nodata_layout, (ViewGroup) rv_list.getParent(), false);
    errorNetView = getLayoutInflater().inflate(R.layout.livelists_net_error_layout, (ViewGroup) rv_list.getParent(), false);
    TextView empty_try = errorNetView.findViewById(R.id.empty_try);
    empty_try.setOnClickListener(this);
  }

  private void initRefreshLayout() {
    mSwipeRefreshLayout.setOnRefreshListener(() -> refresh(currentTab));
  }

  private void initGroups() {
    // Collects group ids of contact types 8 and 9 from the local database and joins them with
    // commas and no trailing separator, e.g. [g1, g2, g3] gives "g1,g2,g3".
    idList.addAll(greenDaoManager.getContactGroupNameByType(this, 8));
    idList.addAll(greenDaoManager.getContactGroupNameByType(this, 9));
    for (int i = 0; i < idList.size(); i++) {
      if (i == idList.size() - 1) {
        groups.append(idList.get(i));
      } else {
        groups.append(idList.get(i));
        groups.append(",");
      }

    }
  }

  /**
   * Resets to page 0: clears both the local list and the adapter's data, disables load-more until
   * setData re-enables it, and bumps requestSeq so that pending list responses are ignored. The
   * tab index is mapped to a server status before the request.
   */
  private void refresh(int currentTab) {
    mPage = 0;
    requestSeq++;
    show_data.clear();
    liveListAdapter.getData().clear();
    liveListAdapter.notifyDataSetChanged();
    liveListAdapter.setEnableLoadMore(false);
    int pp = getCurrentTabStatus(currentTab);
    getData(true, mPage, pp);
  }

  private void initAdapter() {
    liveListAdapter = new LiveListAdapter(this, show_data);
    liveListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    // Load-more fires when the list scrolls to its end; after a last page nothing is requested,
    // and setData has already called loadMoreEnd.
    liveListAdapter.setOnLoadMoreListener(() -> {
      if (!islast) {
        loadMore();
      }
    }, rv_list);

    rv_list.setAdapter(liveListAdapter);
    liveListAdapter.setOnItemClickListener(this);
    liveListAdapter.setOnItemChildClickListener(this);
  }

  private void loadMore() {
    int pp = getCurrentTabStatus(currentTab);
    // Load-more does not bump requestSeq, so its response is discarded once a refresh starts.
    getData(false, mPage + 1, pp);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.empty_try: {
        refresh(currentTab);
        break;
      }
      case R.id.live_list_back: {
        finish();
        break;
      }
    }
  }
  
  /**
   * The third argument is already the server status from getCurrentTabStatus, not the tab index.
   * Without a cached token, the request is deferred to NewTokenManager's callback; a token error
   * shows the empty view on refresh or marks the load-more as failed.
   */
  public void getData(final boolean isRefresh, final int mPage, final int currentTab) {
    if(TextUtils.isEmpty(newTokenManager.myToken)){
      newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
        @Override
        public void getNewToken(String token) {
          doRequest(isRefresh, mPage, token, currentTab);
        }

        @Override
        public void onError(Throwable e) {
          if(isRefresh){
            showEmpty();
          }else{
            liveListAdapter.loadMoreFail();
          }
        }
      });
    }else {
      doRequest(isRefresh, mPage, newTokenManager.myToken,currentTab);
    }
  }

  /**
   * 获取直播列表的网络请求
   */
  private void doRequest(final boolean isRefresh, final int mPage, String myToken, final int tab) {
    // Snapshot of the generation, compared in both callbacks before touching the list.
    final int seq = requestSeq;
    HashMap<String, String> params = new HashMap<>();

    params.put("groups", groups.toString());
    params.put("status", tab + "");
    // Pages of ten items, numbered from 0 on refresh.
    params.put("pageSize", "10");
    params.put("pageNumber", mPage + "");
    params.put("access_token", myToken);

    TimberUtil.i(mTag,"获取直播列表："+URLs.GET_LIVE_LIST_METTING+"?"+params.toString());
    OKHttpCustomUtils.post(URLs.GET_LIVE_LIST_METTING, params, new JSONObjectCallBack() {
      @Override
      public void onResponse(JSONObject response, int id) {
        if (seq != requestSeq) {
          return;
        }
        try {
          String status = response.optString("status");
          if ("0".equals(status)) {
            String s = response.optString("result");
            // result arrives as a JSON string, which is parsed again to read lastPage and content.
            JSONObject jsonObject = new JSONObject(s);
            islast = jsonObject.optBoolean("lastPage");
            String content = jsonObject.optString("content");
            if (content != null && !TextUtils.isEmpty(content)) {
              List<LiveListInfoItem> liveInfoItems = JSON.parseArray(content, LiveListInfoItem.class);
              // The field mPage advances only here, after a page with content, so a failed
              // load-more retries the same page number.
              LiveListActivity.this.mPage = mPage;
              if(liveInfoItems.size()>0){
                for (LiveListInfoItem liveListInfoItem : liveInfoItems) {
                  // Tags each item with 1 when the user created it and 2 otherwise;
                  // onItemChildClick picks the Presenter or Attendee identity from this tag.
                  if (liveListInfoItem.getCreator().equals(loginUserNo)) {
                    liveListInfoItem.setType(1);
                  } else {
                    liveListInfoItem.setType(2);
                  }
                }
                setData(isRefresh, liveInfoItems, islast);
              }else if (isRefresh) {
                // An empty array on the first page leads to showEmpty.
                showEmpty();
              } else {
                // An empty later page appends nothing, but the load-more state still follows
                // islast.
                setData(false, liveInfoItems, islast);
              }

            } else {
              // Missing or empty content calls showEmpty even for a load-more, which also
              // completes that load-more.
              showEmpty();
            }
          } else {
            if(isRefresh){
              showEmpty();
            }else{
              liveListAdapter.loadMoreFail();
            }
          }
        } catch (JSONException | RuntimeException e) {
          e.printStackTrace();
          if(isRefresh){
            showEmpty();
          }else{
            liveListAdapter.loadMoreFail();
          }
        }
      }

      @Override
      public void onError(Call call, Exception e, int i) {
        super.onError(call, e, i);
        if (seq != requestSeq) {
          return;
        }
        if(isRefresh){
          showEmpty();
        }else{
          liveListAdapter.loadMoreFail();
        }
        // The spinner is stopped here even after a failed load-more.
        mSwipeRefreshLayout.setRefreshing(false);
      }

    });
  }

  private void showEmpty() {
    liveListAdapter.loadMoreComplete();
    mSwipeRefreshLayout.setRefreshing(false);
    // NET_IS_USEFUL picks between the no-data view and the network-error view with its retry
    // button.
    if (AppController.NET_IS_USEFUL) {
      liveListAdapter.setEmptyView(mEmptyView);
    } else {
      liveListAdapter.setEmptyView(errorNetView);
    }
    liveListAdapter.notifyDataSetChanged();
  }

  /**
   * On refresh, re-enables the load-more that refresh turned off, and stops the spinner once rows
   * exist; an empty first page goes to showEmpty instead. Later pages only append. Either way,
   * isLast ends load-more without the end footer (loadMoreEnd(false)); otherwise the adapter is
   * told the page finished, so the next scroll can request more.
   */
  private void setData(boolean isRefresh, List<LiveListInfoItem> list, boolean isLast) {
    int size = list == null ? 0 : list.size();
    if (isRefresh) {
      liveListAdapter.setEnableLoadMore(true);
      if (size == 0) {
        showEmpty();
      } else {
        show_data.addAll(list);
        liveListAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);

      }
    } else {
      if (size > 0) {
        show_data.addAll(list);
        liveListAdapter.notifyDataSetChanged();
      }
    }
    if (isLast) {
      liveListAdapter.loadMoreEnd(false);
    } else {
      liveListAdapter.loadMoreComplete();
    }
  }

  /**
   * Swaps tabs 3 and 4 when translating to the server's status value, while other indices pass
   * through: tab 3 sends status 4, tab 4 sends 3, and tab 1 sends 1.
   */
  private int getCurrentTabStatus(int currentTab) {
    int pp = currentTab;
    if (currentTab == 3) {
      pp = 4;
    } else if (currentTab == 4) {
      pp = 3;
    }
    return pp;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    final LiveListInfoItem liveListInfoItem = (LiveListInfoItem)liveListAdapter.getData().get(position);
    final Map<String, String> params = new HashMap<>();
    final MessageVideoEntity videoEntity = new MessageVideoEntity();

    switch (view.getId()) {
      // Edit opens LiveCreateActivity in update mode with the item's fields; the identity is
      // Presenter for items of type 1 and Attendee otherwise.
      case R.id.live_info_change: {
        Intent intent = new Intent(this, LiveCreateActivity.class);
        intent.putExtra("subject", liveListInfoItem.getSubject());
        intent.putExtra("mettingStartTime", liveListInfoItem.getMettingStartTime());
        intent.putExtra("mettingExpectedTime", liveListInfoItem.getMettingExpectedTime());
        intent.putExtra("compere_user_no", liveListInfoItem.getPresenter());
        intent.putExtra("groupId", liveListInfoItem.getGroupId());
        intent.putExtra("meeting_id", liveListInfoItem.getMettingId());

        intent.putExtra("update_info", true);
        if (liveListInfoItem.getType() == 1) {
          intent.putExtra("identity", IdentityEnum.Presenter.getValue());
        } else {
          intent.putExtra("identity", IdentityEnum.Attendee.getValue());
        }
        startActivity(intent);
        break;
      }
      case R.id.live_info_cancael: {
        // For a cancel, the progress dialog stays up until the tokenCancelVideo callback, which
        // may first wait for a fresh token.
        showProgressDialog("");
        if(TextUtils.isEmpty(newTokenManager.myToken)){
          newTokenManager.setNewTokenListener(token -> tokenCancelVideo(liveListInfoItem, params, videoEntity, token));
        }else {
          tokenCancelVideo(liveListInfoItem, params, videoEntity,newTokenManager.myToken);
        }
      }
    }
  }

  /**
   * Requests status 3 for the meeting by GET. On status "0" it toasts and reloads the current tab;
   * otherwise it toasts a failure. The dialog is closed in a finally block, so a thrown exception
   * still hides it.
   */
  private void tokenCancelVideo(LiveListInfoItem liveListInfoItem, Map<String, String> params, MessageVideoEntity videoEntity, String token) {
    params.put("mettingId", liveListInfoItem.getMettingId());
    params.put("client", "2");
    params.put("status", "3");
    params.put("groupId", liveListInfoItem.getGroupId());
    params.put("access_token", token);

    videoEntity.setStatus(3);
    videoEntity.setSubject(liveListInfoItem.getSubject());
    videoEntity.setMettingId(liveListInfoItem.getMettingId());
    videoEntity.setMettingStartTime(liveListInfoItem.getMettingStartTime());
    videoEntity.setGroupId(liveListInfoItem.getPresenter());

    videoEntity.setSpeaker("");
    videoEntity.setSpkMode(0);

    OKHttpCustomUtils.get(URLs.UPDATE_METTING_STATUS, params, new JSONObjectCallBack() {
      @Override
      public void onResponse(JSONObject response, int id) {
        try {
          String i = response.optString("status");
          if ("0".equals(i)) {
            ToastOldUtil.toastAlerMessageCenter(LiveListActivity.this, R.string.live_metting_cancel, 500);
            refresh(currentTab);
          } else {
            ToastOldUtil.toastAlerMessageCenter(LiveListActivity.this, R.string.request_failed, 500);
          }

        } finally {
          hideProgressDialog();
        }
      }

      @Override
      public void onError(Call call, Exception e, int i) {
        super.onError(call, e, i);
        ToastOldUtil.toastAlerMessageCenter(LiveListActivity.this, R.string.request_failed, 500);
        hideProgressDialog();
      }
    });
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    LiveListInfoItem liveListInfoItem = (LiveListInfoItem) liveListAdapter.getData().get(position);
    String groupId = liveListInfoItem.getGroupId();
    int chatType = 0;
    // Derives the chat type from the groupId text: "dis" gives 9, else "group" gives 8, else
    // "project" gives 11, else 0; the order decides when an id contains several of these.
    if (groupId.contains("dis")) {
      chatType = 9;
    } else if (groupId.contains("group")) {
      chatType = 8;
    } else if (groupId.contains("project")) {
      chatType = 11;
    }
    int contactGroupExist = greenDaoManager.isContactGroupExist(this, groupId, chatType);
    // isContactGroupExist results 0, 2 and 4 block entry with a toast, and no request is sent.
    if (contactGroupExist == 0 || contactGroupExist == 2 || contactGroupExist == 4) {
      ToastOldUtil.toastAlerMessageCenter(this, R.string.live_contact_dismiss, 500);
    } else {
      showProgressDialog("");
      if(TextUtils.isEmpty(newTokenManager.myToken)){
        NewTokenManager.getInstance(LiveListActivity.this).setNewTokenListener(token -> startLiveActivity(token, position));
      }else {
        startLiveActivity(newTokenManager.myToken, position);
      }
    }

  }

  /**
   * Posts an entry (status 1) for the meeting, then decides from the reply whether to open
   * LiveActivity.
   */
  private void startLiveActivity(String token, int position) {
    final LiveListInfoItem liveListInfoItem = (LiveListInfoItem) liveListAdapter.getData().get(position);
    final MessageVideoEntity videoEntity = new MessageVideoEntity();
    HashMap<String, String> params = new HashMap<>();

    videoEntity.setStatus(1);
    videoEntity.setMettingId(liveListInfoItem.getMettingId());
    videoEntity.setPresenter(liveListInfoItem.getPresenter());
    videoEntity.setMettingStartTime(liveListInfoItem.getMettingStartTime());
    videoEntity.setSubject(liveListInfoItem.getSubject());

    videoEntity.setSpeaker("");
    videoEntity.setSpkMode(0);

    params.put("mettingId", liveListInfoItem.getMettingId());
    params.put("client", "2");
    params.put("status", "1");
    params.put("groupId", liveListInfoItem.getGroupId());
    params.put("access_token", token);

    Log.i(mTag, "发送会议人员进入:" + URLs.PRESONL_IN_OUT + "?" + params.toString());

    OKHttpCustomUtils.post(URLs.PRESONL_IN_OUT, params, new JSONObjectCallBack() {
      @Override
      public void onResponse(JSONObject response, int id) {
        try {
          // getJSONObject throws when result is absent; the catch only logs it, so no screen
          // opens.
          JSONObject result = response.getJSONObject("result");
          // Opens the live screen when status is 0 and allowEnter is 1, or in any case when
          // result.client is 2; otherwise shows the server message. E.g. status 1 with client 2
          // enters, while status 0, allowEnter 0 and client 1 toasts.
          if (response.optInt("status") == 0) {
            if (result.optInt("allowEnter") != 1) {
              if (result.optInt("client") == 2) {
                sensMsgAndToLive(liveListInfoItem);
              } else {
                ToastOldUtil.toastAlerMessageCenter(LiveListActivity.this, response.optString("message"), 500);
              }
            } else {
              sensMsgAndToLive(liveListInfoItem);
            }
          } else {
            if (result.optInt("client") == 2) {
              sensMsgAndToLive(liveListInfoItem);
            } else {
              ToastOldUtil.toastAlerMessageCenter(LiveListActivity.this, response.optString("message"), 500);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(Call call, Exception e, int i) {
        super.onError(call, e, i);
        ToastOldUtil.toastAlerMessageCenter(LiveListActivity.this, getString(R.string.request_failed), 500);
      }

      @Override
      public void onAfter(int id) {
        super.onAfter(id);
        hideProgressDialog();
      }
    });
  }

  private void sensMsgAndToLive(LiveListInfoItem liveListInfoItem) {

    Intent intent = new Intent(this, LiveActivity.class);
    intent.putExtra("groupId", liveListInfoItem.getGroupId());
    intent.putExtra("mettingId", liveListInfoItem.getMettingId());
    intent.putExtra("state", liveListInfoItem.getStatus());
    intent.putExtra("presenter", liveListInfoItem.getPresenter());
    intent.putExtra("startTime", liveListInfoItem.getMettingStartTime());

    startActivity(intent);
  }

}
