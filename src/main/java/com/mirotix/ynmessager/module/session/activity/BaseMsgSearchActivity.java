/*
 * Searches notice or system messages by title and shows them in a paged list. The base class reads
 * the "plt" bundle and builds the views before this onCreate body runs, so source picks the
 * adapter type. A search comes from the search button, the retry text on the network-error view or
 * pull-to-refresh. Each clears the list, resets to page 0 and calls goSearch. Scrolling to the end
 * calls loadMore for the next page. can_search and the locked input keep a second search from
 * starting while a query is out. Tapping a row opens a detail or web page and, for unread
 * non-notice items, marks it read on the server.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.session.adapter.NoticeMessListAdapter;
import com.mirotix.ynmessager.module.session.adapter.SystemListAdapter;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.event.NoticeEventEntity;
import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组通知公告搜索页面
 */
public class BaseMsgSearchActivity extends BasePlatActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private RecyclerView data_board_tab_list;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private View errorNetView;
    private BaseQuickAdapter mAdapter;
    private ArrayList<NoticeEvent> mData = new ArrayList<>();
    private Button bt_search;
    private EditText se_contact_org_search;
    /**
     * Taken from the server's lastPage flag on each successful response; while true, scrolling to
     * the end requests nothing.
     */
    private boolean islast;
    /**
     * Cleared when a search starts and set back in onAfter, so taps during a running query are
     * ignored.
     */
    private boolean can_search = true;
    /**
     * Zero-based page index sent to the server; loadMore raises it before the request and onAfter
     * lowers it again when that page added nothing, so the next attempt asks for the same page.
     */
    private int pageNumber = 0;
    private String receiver;
    private User user;
    private LoginUserDao loginUserDao;
    private LoginUser loginUser;


    CheckMyApps checkMyApps;
    /**
     * Both come from initParms, which the base onCreate calls before this class's onCreate body.
     */
    private String source;
    private String classIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs initParms and initView first, so source, the list and the search views are all set
        // when the lines below use them.
        super.onCreate(savedInstanceState);
        receiver = LastLoginUserSP.getLoginName(this);
        checkMyApps = CheckMyApps.getInstance(this);
        // Only "0" (system list) and "1" (notice list) create an adapter; any other source leaves
        // mAdapter null.
        if ("0".equals(source)){
            mAdapter = new SystemListAdapter(this,mData);
        }else if ("1".equals(source)){
            mAdapter = new NoticeMessListAdapter(this,mData);
        }
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setOnItemClickListener(this);
        //设置IndicatorItem的Divider
        int spacingInPixels = getResources().getDimensionPixelSize(
                R.dimen.reportCalendarDaily_indicatorItem_spacing_10px);
        data_board_tab_list.addItemDecoration(new LinearVerSpacingItemDecoration(spacingInPixels));
        data_board_tab_list.setAdapter(mAdapter);
        // Called by the adapter when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(() -> {
            if (!islast) {
                loadMore();
            }
        }, data_board_tab_list);


        // 设置空View
        mEmptyView = getLayoutInflater().inflate(R.layout.data_board_search_nodata_layout, (ViewGroup) data_board_tab_list.getParent(), false);
        //net error
        errorNetView = getLayoutInflater().inflate(R.layout.net_error_layout, (ViewGroup) data_board_tab_list.getParent(), false);
        // Both placeholders are inflated against the list's parent only for layout params and stay
        // detached; showEmpty hands one to the adapter. The retry text goes through onClick, the
        // same path as the search button.
        TextView empty_try = (TextView) errorNetView.findViewById(R.id.empty_try);
        empty_try.setOnClickListener(this);
        bt_search.setOnClickListener(this);
        se_contact_org_search.setInputType(InputType.TYPE_CLASS_TEXT);
        user = new User();
        // userNo defaults to "" when the "userPost" preferences lack it; the login user is then
        // looked up by that number. Both are passed on to DataItemClick when a row is tapped.
        SharedPreferences userInfo = getSharedPreferences("userPost", 0);
        user.setUserNo(userInfo.getString("userNo", ""));
        user.setUserName(LastLoginUserSP.getInstance(this).getUserName());
        user.setUserType(LastLoginUserSP.getInstance(this).getUserType());
        //获取loginuser
        loginUserDao = new LoginUserDao(this);
        loginUser = loginUserDao.getLoginUserByUserNo(user.getUserNo());

    }

    @Override
    protected void initParms(Bundle mBundle) {
        // Message type and class ids that limit every query built in goSearch.
        source = mBundle.getString("source");
        classIds = mBundle.getString("classIds");
    }

    @Override
    protected View bindView() {
        // Null makes the base class inflate bindLayout() instead.
        return null;
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_base_msg_search;
    }

    @Override
    protected void initView(View mContextView) {
        mContextView.findViewById(R.id.search_data_back).setOnClickListener(v -> {
                    finish();
                }
        );
        data_board_tab_list = (RecyclerView) mContextView.findViewById(R.id.data_search_list);
        bt_search = (Button) mContextView.findViewById(R.id.bt_search);
        se_contact_org_search = (EditText) mContextView.findViewById(R.id.se_contact_org_search);
        // configure pull-to-refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContextView.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.actionBar_bg);
        // Repeats the search-button logic: non-empty text, no query running, then a fresh search
        // from page 0.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            String search_content = se_contact_org_search.getText().toString().trim();
            if (!TextUtils.isEmpty(search_content)) {
                if (can_search) {
                    // Input is locked while the query runs; onAfter sets it back to text.
                    se_contact_org_search.setInputType(InputType.TYPE_NULL);
                    can_search = false;
                    mData.clear();
                    pageNumber = 0;
                    goSearch(true, search_content);
                }
            }else {
                ToastOldUtil.toastAlerMessageCenter(BaseMsgSearchActivity.this, "搜索内容为空", 500);
            }
        });
        data_board_tab_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void setDataRead() {

    }

    @Override
    protected void deleteAllReadData() {

    }

    @Override
    protected void failSetDataRead() {

    }

    @Override
    protected void clearUnRead() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Row position indexes mData, the list this screen appends each page to.
        final NoticeEvent noticeEvent = mData.get(position);
        // Type "1" opens the detail screen by msgId. Any other type opens its web page and, if
        // still unread, posts operateType 1 for messageType 0 with this id. On status 0 the item
        // is flagged read and only its row is redrawn.
        if ("1".equals(noticeEvent.getMessageType())) {
            Intent intent = new Intent(this, NoticeMessDetailActivity.class);
            intent.putExtra("msgId", noticeEvent.getMsgId());
            intent.putExtra("source", "1");
            startActivity(intent);
        } else {
            DataItemClick(false, noticeEvent, user, loginUser);
            if (!noticeEvent.getIsRead()) {
                HashMap<String, String> param = new HashMap<>();
                param.put("userId", LastLoginUserSP.getLoginUserNo(this));
                param.put("access_token", V8TokenManager.sToken);
                param.put("operateType", "1");
                param.put("messageType", "0");
                param.put("ids", noticeEvent.getMsgId());
                OKHttpCustomUtils.post(URLs.OPERATE_MESSAGE_URL, param, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        int i = response.optInt("status");
                        if (i == 0) {
                            noticeEvent.setIsRead(true);
                            mAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
            // Search button and retry text share one branch.
            case R.id.empty_try:
                String search_content = se_contact_org_search.getText().toString().trim();
                if (!TextUtils.isEmpty(search_content)) {
                    if (can_search) {
                        se_contact_org_search.setInputType(InputType.TYPE_NULL);
                        can_search = false;
                        mData.clear();
                        pageNumber = 0;
                        goSearch(true, search_content);
                    }
                }else {
                    ToastOldUtil.toastAlerMessageCenter(BaseMsgSearchActivity.this, "搜索内容为空", 500);
                }
                break;
        }
    }

    //加载更多
    private void loadMore() {
        // Raised before the request; onAfter undoes it if nothing was loaded.
        pageNumber++;
        goSearch(false, se_contact_org_search.getText().toString().trim());
    }

    private void goSearch(final boolean isRefresh, final String serch_key) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", V8TokenManager.sToken);
        params.put("client", "1");
        params.put("messageType", source);
        params.put("title", serch_key);
        params.put("classIds", classIds);
        // Page sent as text with a fixed size of 30; the third page sends "2".
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "30");

        OKHttpCustomUtils.get(URLs.OPERATE_MESSAGE_LIST_URL, params, new JSONObjectCallBack() {
            // True only when a non-empty page was converted and passed to setData; onAfter uses it
            // to tell a failed load-more.
            private boolean loaded;

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgressDialog("");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Expected shape: status "0", then result.content as a JSON array string and
                // result.lastPage as a boolean.
                String status = response.optString("status");
                if ("0".equals(status)) {
                    try {
                        JSONObject result1 = response.getJSONObject("result");
                        String result = result1.optString("content");
                        islast = result1.optBoolean("lastPage");
                        if (result != null && !TextUtils.isEmpty(result)) {
                            List<NoticeEventEntity> noticeEventEntities = JSON.parseArray(result, NoticeEventEntity.class);
                            if (noticeEventEntities.size() > 0) {
                                ArrayList<NoticeEvent> list = new ArrayList<>();
                                for(int i = 0;i<noticeEventEntities.size();i++){
                                    NoticeEvent event = new NoticeEvent();
                                    NoticeEventEntity eventEntity = noticeEventEntities.get(i);
                                    event.setUserNo(eventEntity.getSenderId());
                                    event.setUserName("sendName");
                                    event.setReceiver(receiver);
                                    event.setTitle(eventEntity.getSubject());
                                    event.setMessage(eventEntity.getMsgContent());
                                    event.setContent(eventEntity.getMsgContent());
                                    event.setMsgId(eventEntity.getMsgId());
                                    event.setHasAttachment(eventEntity.getHasAttachment());
                                    event.setPubStartTimeStr(eventEntity.getPubStartTimeStr());
                                    event.setPubEndTimeStr(eventEntity.getPubEndTimeStr());
                                    event.setMark(eventEntity.isMark());
                                    event.setHasPic(eventEntity.getHasPic());
                                    event.setMessageType(eventEntity.getMessageType());
                                    // A read status of "0" means unread; any other value counts as
                                    // read.
                                    event.setIsRead(!eventEntity.getReadStatus().equals("0"));
                                    event.setUrl(eventEntity.getUrl());
                                    event.setUrlToSource(eventEntity.getUrlToSource());
                                    event.setUrlType(eventEntity.getUrlType());
                                    list.add(event);
                                }
                                setData(isRefresh, list);
                                loaded = true;
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing result object lands here and shows a placeholder instead of
                        // the list.
                        showEmpty();
                    }

                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showEmpty();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
                can_search = true;
                // A refresh installs a placeholder whichever way the request ended.
                if (isRefresh) {
                    showEmpty();
                } else if (!loaded) {
                    pageNumber--;
                    mAdapter.loadMoreFail();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                se_contact_org_search.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });
    }
    /**
     * A refresh appends into mData, which the caller has just cleared; a load-more appends to what
     * is there. An empty refresh shows the placeholder.
     */
    private void setData(boolean isRefresh, List<NoticeEvent> list) {
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            // Load-more is switched back on after a refresh.
            mAdapter.setEnableLoadMore(true);//这里的作用是防止下拉刷新的时候还可以上拉加载
            if (size == 0) {
                showEmpty();
            } else {
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            if (size > 0) {
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
        // On the last page the adapter ends load-more; otherwise it marks this load done so the
        // next scroll can start another.
        if(islast){
            mAdapter.loadMoreEnd(false);
        }else{
            mAdapter.loadMoreComplete();
        }

    }

    /**
     * 当没有数据时，显示为空
     */
    private void showEmpty() {
        // With no network the error view with its retry text is shown instead of the no-results
        // view.
        if (AppController.NET_IS_USEFUL) {
            mAdapter.setEmptyView(mEmptyView);
        } else {
            mAdapter.setEmptyView(errorNetView);
        }

    }
}
