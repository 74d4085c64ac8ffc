/*
 * Hosts a four-page data board whose tab bar is the only way to change pages. The pages are an
 * all-categories fragment, two WatchOrHistoryFragment instances told apart by a "type" argument of
 * 1 or 2, and a TuiJianFragment. onCreate binds views, then builds tabs, then fragments, then the
 * adapter, and the adapter reads both mTitles and mFragments, so that order matters. Tab
 * selection, onResume and a CommonEvent with what 1000 each refresh the visible page. For page 0,
 * getData fetches categories over HTTP and hands the outcome to DataBoardHomePresenterImpl, which
 * drives the first fragment. currentTab and the edit flag isSelcet are shared by the tab listener,
 * onResume and onClick.
 */
package com.mirotix.ynmessager.module.dataBoard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.CommonEvent;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.dataBoard.DataBoardItem;
import com.mirotix.ynmessager.module.dataBoard.fragment.DataBoardAllFragment;
import com.mirotix.ynmessager.module.dataBoard.fragment.TuiJianFragment;
import com.mirotix.ynmessager.module.dataBoard.fragment.WatchOrHistoryFragment;
import com.mirotix.ynmessager.module.dataBoard.impl.DataBoardHomePresenterImpl;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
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

/**
 * 数据板
 */

public class DataBoardActivity extends BaseActivity {

    /**
     * Holds the same value as the event code that onEventMainThread checks, though that method
     * compares against the literal 1000 rather than this field.
     */
    public static int REHRESH_DATA = 1000;
    @BindView(R.id.data_tab_layout)
    CommonTabLayout tab_layout;
    @BindView(R.id.data_view_search)
    View data_view_search;
    @BindView(R.id.data_view_edit)
    View data_view_edit;
    @BindView(R.id.watch_change_tv)
    TextView watch_change_tv;
    @BindView(R.id.mViewPager)
    ViewPagerCompat mViewPager;
    FragmentManager supportFragmentManager;
    private MyPagerAdapter mAdapter;
    /**
     * Both fields use one fragment class: watchFragment gets type 1 and sits at page 1,
     * historyFragment gets type 2 and sits at page 3.
     */
    private WatchOrHistoryFragment watchFragment, historyFragment;
    private TuiJianFragment tuiJianFragment;
    private DataBoardAllFragment dataBoardHomeFragment;
    /**
     * Wraps the first page; every outcome of getData reaches that fragment through showHomeData,
     * showEmpty or showError on this presenter.
     */
    private DataBoardHomePresenterImpl dataBoardHomePresenter;
    private List<DataBoardItem> dataBoardItemList;

    /**
     * True while the watch or history list is in edit mode and the label reads "done";
     * showRightView(false) resets it to false on every switch to page 1 or 3.
     */
    private boolean isSelcet = false;
    private String[] mTitles;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_board);
        ButterKnife.bind(this);
        initView();
        initFragment();
        aboutViewPageer();
    }

    private void aboutViewPageer() {
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void initFragment() {
        supportFragmentManager = getSupportFragmentManager();

        dataBoardHomeFragment = new DataBoardAllFragment();
        dataBoardHomePresenter = new DataBoardHomePresenterImpl(dataBoardHomeFragment);

        watchFragment = new WatchOrHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        watchFragment.setArguments(bundle);

        tuiJianFragment = new TuiJianFragment();

        historyFragment = new WatchOrHistoryFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        historyFragment.setArguments(bundle2);


        mFragments.add(dataBoardHomeFragment);
        mFragments.add(watchFragment);
        mFragments.add(tuiJianFragment);
        mFragments.add(historyFragment);
    }

    /**
     * Index of the page last selected. It is updated only after the listener's switch runs, so
     * hideWatchOrHistoryData still sees the page being left.
     */
    private int currentTab = 0;

    private void initView() {
        showRightView(true);

        mViewPager = (ViewPagerCompat) findViewById(R.id.mViewPager);
        // Swiping is turned off, so pages change only through the tab bar calling setCurrentItem.
        mViewPager.setScrollable(false);

        // getCount returns mTitles.length while getItem indexes mFragments, so this array must not
        // hold more entries than the four fragments added in initFragment.
        mTitles = getResources().getStringArray(R.array.data_board_title);
        for (String title : mTitles) {
            // The same icon resource is used for both the selected and the unselected state of
            // every tab.
            mTabEntities.add(new TabEntity(title, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
        }
        tab_layout.setTabData(mTabEntities);
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each page picks its right-side control and reloads: page 0 refetches categories
                // over the network, and pages 1 to 3 call refresh on their own fragment.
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
                // Runs before currentTab changes, so it clears selection on the page being left.
                // For example, moving from page 1 to page 3 clears watchFragment's checks, not
                // historyFragment's.
                hideWatchOrHistoryData();
                mViewPager.setCurrentItem(position);
                currentTab = position;
            }

            // Only pages 1 and 3 carry checkable lists; for any other previous page this does
            // nothing.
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
        // A limit of 4 pages on each side keeps all four fragments alive, so refresh calls on
        // pages not yet shown reach created fragments.
        mViewPager.setOffscreenPageLimit(4);
        tab_layout.setCurrentTab(currentTab);
    }

    /**
     * true shows search and hides edit; false does the reverse and also puts the edit toggle back
     * to its "edit" label with isSelcet false. INVISIBLE keeps the hidden control's space in the
     * layout.
     */
    private void showRightView(boolean isTrue) {
        if (isTrue) {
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
        // onResume runs on every return to the screen, so registration is guarded to avoid
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mFragments != null && mFragments.size() > 0) {
            // Page 2 has no case here, so the recommendation page is refreshed only when its tab
            // is selected.
            switch (currentTab) {
                case 0:
                    getData();
                    break;
                case 1:
                    watchFragment.refresh();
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
        // Drops pending OkHttpUtils requests tagged with this activity, so their callbacks do not
        // touch the finished screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent mEvent) {
        // Only events with what 1000 trigger a reload of the categories; every other event is
        // ignored.
        if (mEvent.getWhat() == 1000) {
            getData();
        }
    }

    @OnClick({R.id.data_view_close, R.id.data_view_search, R.id.data_view_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.data_view_close:
                finish();
                break;
            case R.id.data_view_search:
                Intent intent1 = new Intent(this, DataBoardSearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.data_view_edit:
                // Toggles edit mode and its label. The list then gets !isSelcet: entering edit
                // mode passes false, and leaving it passes true, the same value a tab change
                // passes.
                if (isSelcet) {
                    isSelcet = false;
                    watch_change_tv.setText(getResources().getString(R.string.data_board_bianji));
                } else {
                    isSelcet = true;
                    watch_change_tv.setText(getResources().getString(R.string.data_board_done));
                }
                if (currentTab == 1) {
                    watchFragment.clearDataCheck(!isSelcet);
                } else if (currentTab == 3) {
                    historyFragment.clearDataCheck(!isSelcet);
                }
                break;
        }

        // Every handled click is reported, including close, after its own action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * desc：获取所有分类
     */
    private void getData() {
        // The dialog is closed in onAfter, which runs whether the request succeeds or fails.
        showProgressDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", mApplication.mAppTokenStr);
        params.put("version", "V1.0");
        // The paging values are fixed, so every call asks for the same page.
        params.put("pageSize", "1");
        params.put("pageNumber", "0");

        OKHttpCustomUtils.get(URLs.CLASSIY_MOBILE_PAGE, params, this, new JSONObjectCallBack() {

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // A status of "0" means success; any other status, a blank result, a parse failure
                // or a transport error all end in showError.
                if ("0".equals(jsonObject.optString("status"))) {
                    try {
                        // getString throws JSONException when "result" is missing, and the catch
                        // below turns that into showError as well.
                        String result = jsonObject.getString("result");
                        if (result == null || TextUtils.isEmpty(result)) {
                            dataBoardHomePresenter.showError();
                            return;
                        }

                        // fastjson parses the result string into DataBoardItem objects; a null or
                        // empty list is shown as empty rather than as an error.
                        dataBoardItemList = JSONArray.parseArray(result, DataBoardItem.class);
                        if (dataBoardItemList != null && dataBoardItemList.size() > 0) {
                            dataBoardHomePresenter.showHomeData(dataBoardItemList);
                        } else {
                            dataBoardHomePresenter.showEmpty();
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
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataBoardHomePresenter.showError();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });
    }

    //ViewPagerAdapter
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
}
