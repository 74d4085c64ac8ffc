/*
 * Hosts a four-page data board: a tab strip and a non-swipeable pager whose pages are, by index,
 * an all-items home page, a watched list, a recommended list and a browse history list. Selecting
 * a tab moves the pager and swaps the right-hand header control between a search button and an
 * edit toggle. It also asks the chosen page to reload; the home page's content is fetched here by
 * getData and pushed to it through its presenter. The shared currentTab index drives reloads in
 * onResume, the edit toggle, and the clearing of item checks when a tab is left.
 */
package com.mirotix.ynmessager.activity.dataBoard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.dataBoard.DataBoardItem;
import com.mirotix.ynmessager.activity.dataBoard.fragment.DataBoardAllFragment;
import com.mirotix.ynmessager.activity.dataBoard.fragment.TuiJianFragment;
import com.mirotix.ynmessager.activity.dataBoard.fragment.WatchOrHistoryFragment;
import com.mirotix.ynmessager.activity.dataBoard.impl.DataBoardHomePresenterImpl;
import com.mirotix.ynmessager.bean.CommonEvent;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.ViewPagerCompat;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBoardActivity extends BaseActivity {
    @BindView(R.id.data_view_edit)
    View data_view_edit;
    @BindView(R.id.data_view_search)
    View data_view_search;
    @BindView(R.id.data_tab_layout)
    CommonTabLayout tab_layout;
    @BindView(R.id.mViewPager)
    ViewPagerCompat mViewPager;
    @BindView(R.id.watch_change_tv)
    TextView watch_change_tv;


    /**
     * Page 0; this fragment does not load its own content here, getData feeds it through
     * dataBoardHomePresenter.
     */
    private DataBoardAllFragment dataBoardHomeFragment;
    /**
     * Pages 1 and 3 use the same fragment class and differ only by the "type" argument set in
     * initFragment.
     */
    private WatchOrHistoryFragment watchFragment;
    private TuiJianFragment tuiJianFragment;
    private WatchOrHistoryFragment historyFragment;

    FragmentManager supportFragmentManager;
    /**
     * Latest home-page list parsed in getData; it is replaced on each successful load.
     */
    private List<DataBoardItem> dataBoardItemList;
    private DataBoardHomePresenterImpl dataBoardHomePresenter;

    // 刷新数据
    public static int REHRESH_DATA = 1000;
    /**
     * True while edit mode is on for the watch or history page and the toggle reads "done";
     * showRightView(false) resets it whenever the edit toggle is shown.
     */
    private boolean isSelcet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_board);
        // Binding must come before initView, which uses the bound tab strip and header views.
        ButterKnife.bind(this);

        // Order matters: initView fills mTitles, which the adapter's getCount reads, and
        // initFragment fills mFragments before aboutViewPageer attaches the adapter.
        initView();
        initFragment();
        aboutViewPageer();
    }

    private void aboutViewPageer() {
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

    }

    /**
     * 初始化fragment 以及对应的presenter的实现类，用来处理显示框架
     */
    private void initFragment() {
        supportFragmentManager = getSupportFragmentManager();

        // 0
        dataBoardHomeFragment = new DataBoardAllFragment();
        // getData reports its outcome only through this presenter, via showError, showEmpty or
        // showHomeData.
        dataBoardHomePresenter = new DataBoardHomePresenterImpl(dataBoardHomeFragment);
        // 1
        watchFragment = new WatchOrHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1); //1我关注的，2浏览记录
        watchFragment.setArguments(bundle);

        // 2
        tuiJianFragment = new TuiJianFragment();

        // 3
        historyFragment = new WatchOrHistoryFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2); //1我关注的，2浏览记录
        historyFragment.setArguments(bundle2);


        // List index must equal tab position, because the tab listener, onResume and onClick
        // address the pages as 0 to 3 in this order.
        mFragments.add(dataBoardHomeFragment);
        mFragments.add(watchFragment);
        mFragments.add(tuiJianFragment);
        mFragments.add(historyFragment);
    }

    private void initView() {
        // Tab 0 is the starting tab, so the header starts with the search button.
        showRightView(true);

        mViewPager = (ViewPagerCompat) findViewById(R.id.mViewPager);
        // Swiping is turned off; pages change only through setCurrentItem in the tab listener.
        mViewPager.setScrollable(false);

        // The titles array sets the page count, so it must not have more entries than mFragments
        // or getItem goes out of bounds.
        mTitles = getResources().getStringArray(R.array.data_board_title);

        for (String mTitle : mTitles) {
            mTabEntities.add(new TabEntity(mTitle, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
        }

        tab_layout.setTabData(mTabEntities);
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each case sets the header control for the tab and reloads that page; tabs 0 and
                // 2 get search, tabs 1 and 3 get the edit toggle.
                switch (position) {
                    case 0:
                        showRightView(true);
                        getData();
                        break;
                    case 1:
                        showRightView(false);
                        watchFragment.refresh();
                        break;
                    case 2:
                        showRightView(true);
                        tuiJianFragment.refresh();
                        break;
                    case 3:
                        showRightView(false);
                        historyFragment.refresh();
                        break;
                }
                // 隐藏收藏与浏览记录的数据左侧按钮
                hideWatchOrHistoryData();

                // currentTab is updated only after hideWatchOrHistoryData, so that helper still
                // sees the tab being left; moving from tab 1 to tab 2 clears checks on
                // watchFragment, not on the new page.
                mViewPager.setCurrentItem(position);
                currentTab = position;
            }

            // Passes true to clearDataCheck, the same value the edit toggle passes when leaving
            // edit mode, so a tab left mid-edit is put back to its non-editing state.
            private void hideWatchOrHistoryData() {
                if (currentTab == 1) {
                    watchFragment.clearDataCheck(true);
                } else if (currentTab == 3) {
                    historyFragment.clearDataCheck(true);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // With four pages, a limit of 4 keeps every page alive, so the fragment fields stay
        // attached while other tabs are shown.
        mViewPager.setOffscreenPageLimit(4);
        tab_layout.setCurrentTab(currentTab);
    }

    /**
     * 右边按钮
     */
    private void showRightView(boolean isSearch) {

        // Called with false only for the watch and history tabs; that branch also puts the toggle
        // label back and ends edit mode, so returning to either tab always starts out of edit
        // mode.
        if (isSearch) {
            data_view_search.setVisibility(View.VISIBLE);
            data_view_edit.setVisibility(View.INVISIBLE);

        } else {
            data_view_search.setVisibility(View.INVISIBLE);
            data_view_edit.setVisibility(View.VISIBLE);
            watch_change_tv.setText(getResources().getString(R.string.data_board_bianji));
            isSelcet = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the check avoids registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Reloads whichever page is showing; the recommended page (tab 2) is not reloaded here,
        // only when its tab is selected.
        if (mFragments != null && mFragments.size() > 0) {
            switch (currentTab) {
                case 0:
                    getData();
                    break;
                case 1:
                    watchFragment.refresh();
                    break;
                case 2:

                    break;
                case 3:
                    historyFragment.refresh();
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, such as the home-page request
        // getData sends with this as an argument.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Code 1000, the same value as REHRESH_DATA, reloads the home data whatever tab is
        // showing; other codes are ignored.
        if (event.getWhat() == 1000) {
            getData();
        }
    }

    @OnClick({R.id.data_view_close, R.id.data_view_search, R.id.data_view_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.data_view_search:
                Intent intent = new Intent(this, DataBoardSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.data_view_close:
                finish();
                break;
            case R.id.data_view_edit: {
                // Flips edit mode and the label; for example, the first tap sets isSelcet to true
                // and shows "done".
                if (isSelcet) {
                    isSelcet = false;
                    watch_change_tv.setText(getResources().getString(R.string.data_board_bianji));
                } else {
                    isSelcet = true;
                    watch_change_tv.setText(getResources().getString(R.string.data_board_done));
                }

                // clearDataCheck gets the inverse of edit mode: entering edit passes false,
                // leaving passes true; on tabs 0 and 2 the toggle changes only the label and flag.
                if (currentTab == 1) { // 收藏数据刷新
                    watchFragment.clearDataCheck(!isSelcet);
                } else if (currentTab == 3) { // 浏览数据刷新
                    historyFragment.clearDataCheck(!isSelcet);
                }
            }
            break;
        }

    }

    /**
     * 获取首页数据
     */
    private void getData() {
        // The dialog shown here is hidden in onAfter, which also runs on the error path.
        showProgressDialog("");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", mApplication.mAppTokenStr);
        params.put("version", "V1.0");
        params.put("pageSize", "1");
        params.put("pageNumber", "0");
        OKHttpCustomUtils.get(URLs.CLASSIY_MOBILE_PAGE, params, this, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                // Only status "0" counts as success. For example, status "0" with result "[]"
                // parses to an empty list and calls showEmpty, while any other status or a missing
                // "result" key calls showError.
                if ("0".equals(jsonObject.optString("status"))) {
                    try {
                        String result = jsonObject.getString("result");
                        if (result == null || TextUtils.isEmpty(result)) {
                            dataBoardHomePresenter.showError();
                        } else {
                            // fastjson maps the whole "result" array onto DataBoardItem objects;
                            // the paging values sent above are fixed.
                            dataBoardItemList = JSONArray.parseArray(result, DataBoardItem.
                                    class);
                            if (dataBoardItemList == null || dataBoardItemList.size() <= 0) {
                                dataBoardHomePresenter.showEmpty();
                            } else {
                                dataBoardHomePresenter.showHomeData(dataBoardItemList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dataBoardHomePresenter.showError();
                    }

                } else {
                    dataBoardHomePresenter.showError();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                dataBoardHomePresenter.showError();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Runs after both onResponse and onError, so the dialog is always closed.
                hideProgressDialog();
            }
        });
    }


    /**
     * One tab entity per title, built in initView and handed to the tab strip.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    /**
     * Returns the prebuilt fragments from mFragments instead of creating new ones, so the fields
     * above refer to the pages the pager shows.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    private MyPagerAdapter mAdapter;
    /**
     * Index of the selected tab (0 to 3), updated only in onTabSelect; it starts at 0.
     */
    private int currentTab = 0;
}
