/*
 * Plays the programme that is currently on air for a network TV station, with one tab per station
 * and a SuperPlayerView above them. getData fetches a token and then the server time, falling back
 * to the device clock, and passes that time to getInfo, which loads the station list for that
 * date. createTab rebuilds the tabs and fragments from the list, and changeData marks each
 * programme against serVerTime and picks a playing stream address on a worker thread. playIfShown
 * returns that address to the main thread, where changePlayLocalSource starts playback and times a
 * reload for the end of the programme. Shared fields (list, current, tabId, serVerTime, timer and
 * the static PlayParameter values) link these steps, and the destroyed flag stops playback and new
 * timers once onDestroy has run.
 */
package com.mirotix.ynmessager.activity.netTvStation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.netTvStation.adapter.FixedPagerAdapter;
import com.mirotix.ynmessager.activity.netTvStation.constants.PlayParameter;
import com.mirotix.ynmessager.activity.netTvStation.constants.TvVideo;
import com.mirotix.ynmessager.activity.netTvStation.constants.TvVideoItem;
import com.mirotix.ynmessager.activity.netTvStation.fragment.TvStationFragment;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.SocketUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.TabLayout.SlidingTabLayout;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.ViewPagerCompat;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description：网络电视台播放界面
 */
public class TvStationActivity extends BaseActivity implements SuperPlayerView.PlayerViewCallback {
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Name of the SharedPreferences file that stores the guide flag; initAliyunPlayerView reads it
     * and writes it together with KEY_GUIDE_ONE.
     */
    private static final String SHARE_PREFERENCE_NAME = "tx_super_player_guide_setting";//引导页是否需要再次呈现
    private static final String KEY_GUIDE_ONE = "is_guide_one_finish";//引导页第一页
    private View tv_station_title;
    private View img_close;
    private TextView hide_view_tv;
    private View img_refreh;
    /**
     * mTitles, list and mFragments run in parallel by index, because createTab fills all three
     * from one parsed array. A tab position picks the title, the fragment and the station at the
     * same index, and the adapter holds this same mTitles object.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<TvVideo> list = new ArrayList<>();
    private ArrayList<TvStationFragment> mFragments = new ArrayList<>();
    private SlidingTabLayout data_tab_layout;
    private ViewPagerCompat vp;
    private MyFixedPagerAdapter mAdapter;
    /**
     * Id of the station shown last; a refresh in getInfo searches the rebuilt list for it so that
     * the same station stays selected.
     */
    private String tabId;
    /**
     * Time string in "yyyy-MM-dd HH:mm:ss" form, taken from the server or the device clock;
     * changeData measures every programme's start and end against it.
     */
    private String serVerTime;
    /**
     * Index of the station being shown; playIfShown checks it to drop addresses that belong to a
     * station no longer on screen.
     */
    private int current = 0;
    private SuperPlayerView mSuperPlayerView;//播放界面
    private RelativeLayout mRlMaskOne;//播放界面引导页
    private TextView mTvBtnOne;//播放界面引导页按钮第一页
    private View show_view;//显示View
    private View hide_view;//隐藏View
    /**
     * Cleared in getInfo's onAfter, so only the very first station-list response may put up the
     * full-screen failure or no-info state.
     */
    private boolean isFirst = true;//是否是第一次进来
    /**
     * At most one countdown is pending at a time, because startTimeToRefresh cancels the previous
     * one before it creates a new one.
     */
    private CountDownTimer timer;//请求数据等待倒计时
    /**
     * Set at the start of onDestroy; change and startTimeToRefresh check it so that late handler
     * messages or network callbacks neither play nor schedule anything.
     */
    private boolean destroyed;

    /**
     * Filled by changePlayLocalSource just before it posts WHAT_CHANGE, then read on the main
     * thread by change.
     */
    private SuperPlayerModel superPlayerModel;//播放条件
    private static final int WHAT_CHANGE = 0;

    /**
     * Handles WHAT_CHANGE: it plays superPlayerModel when it holds a URL and otherwise shows the
     * player's empty-URL state, hiding the progress dialog in both cases.
     */
    private void change() {
        if (destroyed) {
            return;
        }
        if (superPlayerModel.videoURL != null && !TextUtils.isEmpty(superPlayerModel.videoURL)) {
            mSuperPlayerView.playWithMode(superPlayerModel);
        } else {
            mSuperPlayerView.showUrlEmpty();
        }
        hideProgressDialog();
    }

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep a
     * finished activity alive; if the activity has been collected, the message is ignored.
     */
    private static class TvHandler extends Handler {
        private WeakReference<TvStationActivity> controlViewWeakReference;

        TvHandler(TvStationActivity tvStationActivity) {
            this.controlViewWeakReference = new WeakReference<TvStationActivity>(tvStationActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            TvStationActivity tvStationActivity = controlViewWeakReference.get();
            if (tvStationActivity != null) {
                switch (msg.what) {
                    case WHAT_CHANGE:
                        tvStationActivity.change();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Built during field initialisation, which runs on the main thread, so the no-argument Handler
     * is bound to the main looper and change() runs there.
     */
    private TvHandler mHideHandler = new TvHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_station);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The player view is set up before getData runs, because the network callbacks and
        // changeData use mSuperPlayerView.
        checkPermission();//检查权限
        initAliyunPlayerView();//初始化播放界面
        initSuperVodGlobalSetting();//全局设置
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(v -> finish());
        img_refreh = findViewById(R.id.img_refreh);
        // Refresh always reloads; when the placeholder is showing, its text first goes back to
        // "loading" so that an old failure message is not left on screen.
        img_refreh.setOnClickListener(v -> {
            if (hide_view.getVisibility() == View.VISIBLE) {
                hide_view_tv.setText(R.string.net_loading_data);//加载数据
                getData();
            } else {
                getData();
            }
        });
        show_view = findViewById(R.id.show_view);//显示View
        tv_station_title = findViewById(R.id.tv_station_title);//播放界面头部View
        hide_view = (View) findViewById(R.id.hide_view);//隐藏View
        hide_view_tv = (TextView) findViewById(R.id.hide_view_tv);
        hide_view_tv.setText(R.string.net_loading_data);//加载数据
        data_tab_layout = (SlidingTabLayout) findViewById(R.id.data_tab_layout);
        vp = (ViewPagerCompat) findViewById(R.id.vp);
        // Swiping between pages is disabled, so the station can change only through the tab bar
        // and its OnTabSelectListener.
        vp.setScrollable(false);
        // ViewPager keeps up to three pages on each side alive, so the fragments of nearby
        // stations are not torn down.
        vp.setOffscreenPageLimit(3);//缓存
        getData();
    }

    /**
     * Description 获取网络电视台分类信息
     */
    private void getData() {
        // Any exception thrown while showing the dialog is printed and the load goes on anyway.
        try {
            showProgressDialog("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Steps in order: token, then the server-time URL built with that token, then getInfo.
        // Each handled failure (token error, non-zero status, empty result, JSON exception) still
        // calls getInfo with the device's current time.
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResponse(String res) {
                String getServerTime = URLs.GET_SERVER_TIME;
                // MessageFormat puts the token into argument {0} of the URL pattern.
                getServerTime = MessageFormat.format(getServerTime, res);
                OKHttpCustomUtils.get(getServerTime, new JSONObjectCallBack1() {

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            int status = response.getInteger("status");
                            if (status == 0) {
                                String result = response.getString("result");
                                if (result != null && !TextUtils.isEmpty(result)) {
                                    // The server string is parsed and re-formatted in the same
                                    // pattern, so serVerTime always has the "yyyy-MM-dd HH:mm:ss"
                                    // layout that later parsing needs.
                                    serVerTime = TimeUtil.getDateByDateStr(result, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                                } else {//获取不到服务器时间则使用本地时间
                                    serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                                }
                            } else {//获取不到服务器时间则使用本地时间
                                serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                            }
                            getInfo(serVerTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                            getInfo(serVerTime);
                        }
                    }
                });
            }

            @Override
            public void onError() {//获取不到服务器时间则使用本地时间
                serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                getInfo(serVerTime);
            }
        });

    }

    /**
     * Default wait, in seconds, before a reload when nothing is scheduled to start or a request
     * has failed.
     */
    int REFRESH_TIME_SECOND = 60;

    private void getInfo(String date) {
        // Pattern arguments: {0} is the date part of the given time, {1} is 0, {2} is the account
        // of the last login, {3} is the current token and {4} is "V1.0".
        String url = MessageFormat.format(URLs.TV_STATION_INFO, TimeUtil.getDateByDateStr(date, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"), 0, LastLoginUserSP.getInstance(TvStationActivity.this).getUserAccount(), V8TokenManager.sToken, "V1.0");
        OKHttpCustomUtils.get(url, new JSONObjectCallBack1() {

            @Override
            public void onResponse(JSONObject response, int id) {
                // The first response decides the whole screen; later responses (refreshes) try to
                // keep the station the user was watching.
                if (isFirst) {
                    try {
                        int status = response.getInteger("status");
                        if (status == 0) {
                            String result = response.getString("result");
                            // A result of "[]" counts as no information, the same as a null or
                            // empty string.
                            if (result != null && !TextUtils.isEmpty(result) && !JSONArray.parseArray(result).isEmpty()) {
                                createTab(result);
                                // On the first load current is still its start value 0 unless it
                                // was changed earlier, so the first station is selected.
                                tabId = list.get(current).getId();
                                data_tab_layout.setCurrentTab(current);
                                vp.setCurrentItem(current);
                                changeData(current);
                                show_view.setVisibility(View.VISIBLE);
                                hide_view.setVisibility(View.INVISIBLE);
                            } else {
                                show_view.setVisibility(View.INVISIBLE);
                                hide_view_tv.setText(R.string.net_loading_no_info);//暂无信息
                                hide_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            show_view.setVisibility(View.INVISIBLE);
                            hide_view_tv.setText(R.string.net_loading_fail);//请求失败
                            hide_view.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int status = response.getInteger("status");
                        if (status == 0) {
                            String result = response.getString("result");
                            if (result != null && !TextUtils.isEmpty(result) && !JSONArray.parseArray(result).isEmpty()) {
                                createTab(result);
                                // Rebuilds the tabs and then looks for the previous tabId in the
                                // new list. For example, a station at index 2 that is now at index
                                // 1 moves current to 1; if the id has disappeared, index 0 is
                                // used.
                                current = 0;
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getId().equals(tabId)) {
                                        current = i;
                                        break;
                                    }
                                }
                                tabId = list.get(current).getId();
                                data_tab_layout.setCurrentTab(current);
                                vp.setCurrentItem(current);
                                changeData(current);
                                // The content view comes back only when it was hidden, for example
                                // after an earlier load had failed.
                                if (show_view.getVisibility() != View.VISIBLE) {
                                    show_view.setVisibility(View.VISIBLE);
                                    hide_view.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // On a refresh with no data the last playing view stays as it is;
                                // only the text of a placeholder already on screen is updated.
                                if (hide_view.getVisibility() == View.VISIBLE) {
                                    hide_view_tv.setText(R.string.net_loading_no_info);//暂无信息
                                }
                            }
                        } else {
                            if (hide_view.getVisibility() == View.VISIBLE) {
                                hide_view_tv.setText(R.string.net_loading_fail);//请求失败
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A failure on the first load shows the error with no automatic retry, while a
                // later failure also schedules a reload after REFRESH_TIME_SECOND seconds.
                if (isFirst) {
                    show_view.setVisibility(View.INVISIBLE);
                    hide_view_tv.setText(R.string.net_loading_fail);//请求失败
                    hide_view.setVisibility(View.VISIBLE);
                } else {
                    if (hide_view.getVisibility() == View.VISIBLE) {
                        hide_view_tv.setText(R.string.net_loading_fail);//请求失败
                    }
                    startTimeToRefresh(false, REFRESH_TIME_SECOND);//请求失败，进行倒计时重新获取数据
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Clearing isFirst here covers the success path and the error path alike.
                isFirst = false;
                hideProgressDialog();
            }


        });
    }

    /**
     * Description 根据节目单获取的信息创建对应的电视台名称指示器
     */
    private void createTab(String result) {
        // Both lists are cleared in place; since the adapter keeps the same mTitles object, it
        // sees the new titles after notifyDataSetChanged. Each rebuild creates new fragments.
        mTitles.clear();
        mFragments.clear();
        if (result != null && !TextUtils.isEmpty(result)) {
            list = JSONArray.parseArray(result, TvVideo.class);
            for (int i = 0; i < list.size(); i++) {
                mTitles.add(list.get(i).getName());
                mFragments.add(new TvStationFragment());
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // The adapter is created once; later calls reuse it, but the pager and tab layout are
            // bound to it again every time.
            mAdapter = new MyFixedPagerAdapter(getSupportFragmentManager(), mTitles);
        }
        vp.setAdapter(mAdapter);
        data_tab_layout.setViewPager(vp);
        data_tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching station pauses the player and cancels any pending reload; changeData
                // then starts either a new stream or a new countdown.
                showProgressDialog("");
                if (mSuperPlayerView != null) {
                    TimberUtil.i("播放状态", mSuperPlayerView.getPlayState() + "" + mSuperPlayerView.getPlayMode());
                    mSuperPlayerView.onPause();//停止播放
                }
                if (timer != null) {
                    timer.cancel();
                }
                changeData(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Description 获取节目单信息后处理播放源和时间计时器
     */
    private void changeData(int position) {
        // Walks the programme list in order and stops at the first item whose time-scope state is
        // 1 or 2. State 1 marks the item type 1 and copies its times and name into PlayParameter;
        // state 2 marks it type 2; any other state marks it type 3 and moves on. Items missing a
        // time get type -1.
        TvStationFragment fragment = mFragments.get(position);
        TvVideo tvVideo = list.get(position);
        List<TvVideoItem> programmeList = tvVideo.getProgrammeList();
        boolean flag = false;
        if (programmeList != null && programmeList.size() > 0) {
            int pos = 0;
            for (int i = 0; i < programmeList.size(); i++) {
                pos = i;
                TvVideoItem tvVideoItem = programmeList.get(i);
                String startTime = tvVideoItem.getStartTime();
                String endTime = tvVideoItem.getEndTime();
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    // Times are read as "HH:mm", so "08:30" becomes hour 8 and minute 30; the
                    // split assumes at least two parts.
                    String[] split = startTime.split(":");
                    String[] split1 = endTime.split(":");
                    int timeState = TimeUtil.isCurrentInTimeScopeByData(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split1[0]), Integer.parseInt(split1[1]), serVerTime);
                    if (1 == timeState) {
                        flag = true;
                        tvVideoItem.setType(1);
                        PlayParameter.START_TIME = tvVideoItem.getStartTime();
                        PlayParameter.END_TIME = tvVideoItem.getEndTime();
                        PlayParameter.TITLE = tvVideoItem.getName();
                        break;
                    } else if (2 == timeState) {
                        tvVideoItem.setType(2);
                        break;
                    } else {
                        tvVideoItem.setType(3);
                        continue;
                    }
                } else {
                    tvVideoItem.setType(-1);
                }
            }
            // The item after the one playing is marked type 2. For example, with items A, B and C
            // where B returns state 1, pos is 1 and C becomes type 2.
            if (flag && ((pos + 1) < programmeList.size())) {
                programmeList.get(pos + 1).setType(2);
            }
        }
        fragment.showData(programmeList);
        // Set before the address threads start; their external fallback uses this channel's
        // address.
        current = position;
        tabId = tvVideo.getId();
        //选择内网或外网地址进行播放
        if (flag) {
            TimberUtil.i(mTag, "网络电视台有播放节目");
            // Internal addresses are probed in list order on a worker thread, and the first one
            // for which SocketUtil.checkNetInGo returns true is played. When none passes, the
            // external address is used.
            final List<String> internalPullAddress = tvVideo.getInternalPullAddress();
            if (internalPullAddress != null && internalPullAddress.size() > 0) {
                new Thread(() -> {
                    boolean inter = true;
                    for (int i = 0; i < internalPullAddress.size(); i++) {
                        boolean b = SocketUtil.checkNetInGo(internalPullAddress.get(i));
                        if (b) {
                            inter = false;
                            PlayParameter.PLAY_PARAM_URL = internalPullAddress.get(i);
                            TimberUtil.i(mTag, "网络电视台有播放节目使用内网");
                            playIfShown(tvVideo, internalPullAddress.get(i));
                            break;
                        }
                    }
                        if (inter) {
                            PlayParameter.PLAY_PARAM_URL = tvVideo.getExternalPullAddress();
                            TimberUtil.i(mTag, "网络电视台有播放节目使用外网");
                            playIfShown(tvVideo, tvVideo.getExternalPullAddress());
                        }
                }).start();
            } else {
                // The external address is sent through a thread and playIfShown even when there
                // are no internal addresses, so it goes through the same check that the station is
                // still shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PlayParameter.PLAY_PARAM_URL = tvVideo.getExternalPullAddress();
                        playIfShown(tvVideo, tvVideo.getExternalPullAddress());
                        TimberUtil.i(mTag, "网络电视台有播放节目使用外网");
                    }
                }).start();
            }
        } else {
            // Nothing is on air: the player shows its empty state, and a reload is timed for the
            // first programme whose start time the helper does not report as -1. The returned
            // number is used as a count of seconds.
            mSuperPlayerView.showEmpty();
            boolean flag1 = false;
            if (programmeList != null && programmeList.size() > 0) {
                for (int i = 0; i < programmeList.size(); i++) {
                    TvVideoItem tvVideoItem = programmeList.get(i);
                    String startTime = tvVideoItem.getStartTime();
                    if (!TextUtils.isEmpty(startTime)) {
                        String[] split = startTime.split(":");
                        int dateBeforeByDate = TimeUtil.isDateBeforeByDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]), serVerTime);
                        if (dateBeforeByDate != -1) {
                            flag1 = true;
                            startTimeToRefresh(false, dateBeforeByDate);//距离下一个视频开始的时间后发起请求
                            break;
                        }
                    }
                }
                // When no programme has a usable future start, or the list is empty, a reload is
                // done every REFRESH_TIME_SECOND seconds.
                if (!flag1) {
                    startTimeToRefresh(false, REFRESH_TIME_SECOND);//今天没有视频则一分钟发起一次请求
                }
            } else {
                startTimeToRefresh(false, REFRESH_TIME_SECOND);//今天没有视频则一分钟发起一次请求
            }
            hideProgressDialog();
        }
    }

    /**
     * Hands a worker's address to the main thread, where it plays only while its channel is still
     * the one shown: a tab switch or a refresh during the probe drops it.
     */
    private void playIfShown(TvVideo tvVideo, String url) {
        // The comparison is by identity. createTab replaces list with a freshly parsed one, so a
        // TvVideo from an older list never matches, even for the same station; a tab switch
        // changes current.
        runOnUiThread(() -> {
            if (list.get(current) == tvVideo) {
                changePlayLocalSource(url, PlayParameter.TITLE);
            }
        });
    }

    /**
     * Description 播放动态源
     */
    private void changePlayLocalSource(String url, String title) {
        TimberUtil.i(mTag, "网络电视台播放节目地址：" + url);
        // A new model is built for each play, and the message with zero delay runs change() on a
        // later main-loop turn. The server time is then fetched again to time the reload for the
        // end of the current programme.
        superPlayerModel = new SuperPlayerModel();
        superPlayerModel.title = title;
        superPlayerModel.videoURL = url;
        mHideHandler.sendEmptyMessageDelayed(WHAT_CHANGE, 0);
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResponse(String res) {
                String getServerTime = URLs.GET_SERVER_TIME;
                getServerTime = MessageFormat.format(getServerTime, res);
                OKHttpCustomUtils.get(getServerTime, new JSONObjectCallBack1() {

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            int status = response.getInteger("status");
                            if (status == 0) {
                                String result = response.getString("result");
                                if (result != null && !TextUtils.isEmpty(result)) {
                                    serVerTime = TimeUtil.getDateByDateStr(result, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                                } else {//获取不到服务器时间则使用本地时间
                                    serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                                }
                            } else {//获取不到服务器时间则使用本地时间
                                serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                        } finally {
                            // Runs in finally, so the end-of-programme reload is scheduled even
                            // after a JSON error. END_TIME "HH:mm" gives the seconds left, and a
                            // -1 result becomes REFRESH_TIME_SECOND.
                            String[] split1 = PlayParameter.END_TIME.split(":");
                            int i = TimeUtil.isDateBeforeByDate(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]), serVerTime);
                            TimberUtil.i(mTag, "网络电视台正在播放的节目距离结束倒计时" + i);
                            if (-1 == i) {
                                i = REFRESH_TIME_SECOND;
                            }
                            // isNet is true here, so the player is paused when the countdown
                            // finishes and before the station list is reloaded.
                            startTimeToRefresh(true, i);//正在播放的视频结束后进行计时获取下一个视频
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        hideProgressDialog();
                    }
                });
            }

            @Override
            public void onError() {
                // When the token cannot be obtained, the list is reloaded after 60 seconds and the
                // stream already started keeps playing.
                startTimeToRefresh(false, 60);//服务器时间获取失败之后进行计时重新获取数据
            }
        });
    }

    @Override
    public void hideViews() {
        tv_station_title.setVisibility(View.GONE);
    }

    @Override
    public void showViews() {
        tv_station_title.setVisibility(View.VISIBLE);
    }

    /**
     * 播放器界面被点击关闭或者返回键关闭监听
     */
    @Override
    public void onQuit(int playMode) {
        // In mode 3 the player is reset and the activity finishes. In mode 1 with play state 1,
        // the home screen is brought forward through ACTION_MAIN and CATEGORY_HOME and this
        // activity stays alive; in any other state of mode 1 the player is reset and the activity
        // finishes. Other modes do nothing.
        if (playMode == 3) {
            mSuperPlayerView.resetPlayer();
            finish();
        } else if (playMode == 1) {
            if (mSuperPlayerView.getPlayState() == 1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                mSuperPlayerView.resetPlayer();
                finish();
            }
        }

    }

    /**
     * Description 进行倒计时，然后重新请求数据 或两者播放
     */
    private void startTimeToRefresh(final boolean isNet, int time) {
        // time is in seconds; for example 60 gives a CountDownTimer of 60000 ms with 1000 ms
        // ticks. onTick does nothing, and onFinish runs the whole getData chain again.
        TimberUtil.i(mTag, "网络电视台倒计时时长：" + time);
        if (destroyed) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000 * time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                this.cancel();
                TimberUtil.i(mTag, "网络电视台倒计时结束重新获取数据");
                if (isNet) {
                    mSuperPlayerView.onPause();
                }
                getData();
            }
        };
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed only when its play state is 1, and mode 3 is switched back to mode
        // 1.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before teardown, so callbacks that arrive while or after the player is
        // released start neither playback nor timers.
        destroyed = true;
        mSuperPlayerView.release();
        // The player is reset after release only when its mode is not 3.
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化播放器
     */
    private void initAliyunPlayerView() {
        // Links the player to this activity's hideViews, showViews and onQuit, reloads the data
        // only when the network listener reports a successful reconnect, and wires the live-event
        // listener. The first guide mask stays visible until its button is tapped, and that tap is
        // stored in preferences.
        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        mSuperPlayerView.setPlayerViewCallback(this);
        mSuperPlayerView.setNetConnectedListener(new SuperPlayerView.NetConnectedListener() {
            @Override
            public void onReNetConnected(boolean isReconnect) {
                if (isReconnect) {
                    getData();//网络重连成功重新获取数据
                }
            }

            @Override
            public void onNetUnConnected() {

            }
        });
        mSuperPlayerView.setItxLivePlayListener(itxLivePlayListener);
        //引导页第一个页面
        mRlMaskOne = (RelativeLayout) findViewById(R.id.small_rl_mask_one);
        mTvBtnOne = (TextView) findViewById(R.id.small_tv_btn1);
        final SharedPreferences sp = PreferenceUtils.newInstance(this, SHARE_PREFERENCE_NAME);
        boolean isFinishOne = PreferenceUtils.getBoolean(sp, KEY_GUIDE_ONE);
        if (isFinishOne) {
            mRlMaskOne.setVisibility(View.GONE);
        } else {
            mRlMaskOne.setVisibility(View.VISIBLE);
        }
        mTvBtnOne.setOnClickListener(v -> {
            mRlMaskOne.setVisibility(View.GONE);
            PreferenceUtils.putBoolean(sp, KEY_GUIDE_ONE, true);
        });
    }

    /**
     * Event 2004 hides the progress dialog, event 2006 pauses the player and reloads the station
     * list, and -2301 is ignored.
     */
    public ITXLivePlayListener itxLivePlayListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            switch (event) {
                case 2004:
                    hideProgressDialog();
                    break;
                case 2006:
                    mSuperPlayerView.onPause();//停止播放
                    getData();
                    break;
                case -2301://断网
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    };

    /**
     * 初始化SDK全局设置
     */
    private void initSuperVodGlobalSetting() {
        // Changes the shared SuperPlayerGlobalConfig instance; onCreate calls this before getData,
        // so the values are in place before the first stream plays.
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        // 关闭悬浮窗播放
        prefs.enableFloatWindow = false;
        // 设置悬浮窗的初始位置和宽高
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        // 设置播放器缓存策略
        prefs.maxCacheItem = 4;
        prefs.enableHWAcceleration = true;
        prefs.renderMode = 1;
    }

    /**
     *  检查权限
     */
    private void checkPermission() {
        // Runtime permissions are requested only on API 23 and above. Only the missing ones are
        // asked for, in one request with code 100.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
            }
        }
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the player's onKeyDown returns false, this method returns false without calling
        // super, so the key is not consumed; only keys the player reports as handled reach the
        // default handling.
        if (mSuperPlayerView != null) {
            boolean handler = mSuperPlayerView.onKeyDown(keyCode, event);
            if (!handler) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Description 电视台页面Adapter
     */
    private class MyFixedPagerAdapter extends FixedPagerAdapter<String> {
        /**
         * The same list object as the activity's mTitles, so it changes whenever createTab refills
         * it.
         */
        private List<String> mTitles;

        public MyFixedPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            mTitles = titles;
        }

        @Override
        public String getItemData(int position) {
            // Returns null for a position past the end instead of throwing.
            return mTitles.size() > position ? mTitles.get(position) : null;
        }

        @Override
        public int getDataPosition(String data) {
            return mTitles.indexOf(data);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles of 10 or more characters are cut to their first 10 characters and given
            // "..."; a 12-character name shows 10 characters plus "...", and an exactly
            // 10-character name also gets "...".
            return mTitles.get(position).length() >= 10 ? mTitles.get(position).substring(0, 10) + "..." : mTitles.get(position);
        }

        @Override
        public boolean equals(String oldD, String newD) {
            return TextUtils.equals(oldD, newD);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments come from the activity's mFragments, which createTab fills to the same
            // size as mTitles, so getItem and getCount stay in step.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }
    }
}
