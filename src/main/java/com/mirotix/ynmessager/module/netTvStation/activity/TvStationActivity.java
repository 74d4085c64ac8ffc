/*
 * Shows a network TV screen. It fetches the server time, then the channel schedule, builds one tab
 * and one TvStationFragment per channel, marks each programme as finished, on air or upcoming, and
 * plays the on-air stream in SuperPlayerView. Control runs getData, then getInfo, then createTab
 * and changeData; a worker thread picks a stream address, and playIfShown, changePlayLocalSource,
 * the TvHandler message and change() start playback. The fields list, mFragments, current, tabId
 * and serVerTime, plus the static PlayParameter fields, carry state between these steps. A single
 * CountDownTimer calls getData again when the current programme ends, when the next one starts, or
 * after REFRESH_TIME_SECOND.
 */
package com.mirotix.ynmessager.module.netTvStation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.netTvStation.adapter.FixedPagerAdapter;
import com.mirotix.ynmessager.module.netTvStation.constants.PlayParameter;
import com.mirotix.ynmessager.module.netTvStation.constants.TvVideo;
import com.mirotix.ynmessager.module.netTvStation.constants.TvVideoItem;
import com.mirotix.ynmessager.module.netTvStation.fragment.TvStationFragment;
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
 * 网络电视台
 */
public class TvStationActivity extends BaseActivity implements SuperPlayerView.PlayerViewCallback{
    /**
     * Time string in "yyyy-MM-dd HH:mm:ss" used to classify programmes and to build the schedule
     * request. It falls back to the device clock whenever the server time cannot be read.
     */
    private String serVerTime;
    private static final int WHAT_CHANGE = 0;
    private ViewPagerCompat vp;
    private SlidingTabLayout data_tab_layout;
    private List<String> mTitles = new ArrayList<>();
    private SuperPlayerView mSuperPlayerView;
    private View hide_view;
    private TextView hide_view_tv;
    private View tv_station_title;
    private   View img_refreh;


    private RelativeLayout mRlMaskOne;
    private TextView mTvBtnOne;
    private static final String SHARE_PREFERENCE_NAME = "tx_super_player_guide_setting";
    private static final String KEY_GUIDE_ONE = "is_guide_one_finish";
    /**
     * Channels from the latest schedule response. createTab replaces the whole list, and its
     * indexes line up with mTitles and mFragments.
     */
    private List<TvVideo> list=new ArrayList<>();
    private ArrayList<TvStationFragment> mFragments = new ArrayList<>();
    private MyFixedPagerAdapter mAdapter;
    /**
     * Kept in step with tabId, so a refresh can find the same channel again by id even if its
     * index moved.
     */
    private int current = 0;//默认第一项
    private SuperPlayerModel superPlayerModel;
    /**
     * True until the first schedule request finishes, since onAfter clears it on success or error.
     * On first load, failures replace the content with the message view; later failures only
     * change that message and keep the old content.
     */
    private boolean isFirst = true;
    private String tabId;
    private   View show_view;
    /**
     * At most one pending refresh exists, because startTimeToRefresh cancels the previous timer
     * before making a new one.
     */
    private CountDownTimer timer;
    private   View img_close;
    /**
     * Read as seconds, because startTimeToRefresh multiplies by 1000: 60 becomes a 60000 ms
     * countdown.
     */
    int REFRESH_TIME_SECOND = 60;
    private TvHandler mHideHandler = new TvHandler(this);
    /**
     * Play begin only hides the progress dialog. Play end pauses and reloads the schedule, so the
     * next programme's stream is chosen again.
     */
    public ITXLivePlayListener itxLivePlayListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int i, Bundle bundle) {
            switch (i){
                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                    hideProgressDialog();
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    mSuperPlayerView.onPause();
                    getData();
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    };

    /**
     * Runs from the TvHandler message, which can arrive after the activity is gone, hence the
     * isDestroyed guard. superPlayerModel is always set by changePlayLocalSource before that
     * message is posted.
     */
    private void change() {
        if (isDestroyed()) {
            return;
        }
        //播放地址为空时显示空视图
        if(TextUtils.isEmpty(superPlayerModel.videoURL) ||superPlayerModel.videoURL==null){
            mSuperPlayerView.showUrlEmpty();
        }else{
            mSuperPlayerView.playWithMode(superPlayerModel);
        }
        hideProgressDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_station);
        // Keeps the screen awake while a stream is being watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        checkPermission();
        initAliyunPlayerView();

        //视频播放器全局配置初始化
        initSuperVodGlobalSetting();
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener( v->{
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        img_refreh = findViewById(R.id.img_refreh);
        // Both branches reload. When the message view is showing, its text is first reset to the
        // loading message, so a previous failure text disappears.
        img_refreh.setOnClickListener(v->{
            if(hide_view.getVisibility() ==View.VISIBLE) {
                hide_view_tv.setText(R.string.net_loading_data);
                getData();
            }else{
                getData();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        show_view = findViewById(R.id.show_view);
        tv_station_title = findViewById(R.id.tv_station_title);
        hide_view = findViewById(R.id.hide_view);
        hide_view_tv = ((TextView)findViewById(R.id.hide_view_tv));
        hide_view_tv.setText(R.string.net_loading_data);
        data_tab_layout = findViewById(R.id.data_tab_layout);
        vp = findViewById(R.id.vp);
        // Tabs alone switch pages. Swiping is off so every page change goes through onTabSelect,
        // which pauses the player and reloads the programme.
        vp.setScrollable(false);//禁止滑动
        vp.setOffscreenPageLimit(3);//设置缓存
        // Runs last, because the response callbacks use show_view, hide_view, the tab layout and
        // the pager found above.
        getData();

    }

    /**
     * 获取服务器时间后获取网络电视台数据
     */
    private void getData() {
        //获取网络数据
        try {
            // A failure to show the dialog is only logged and does not stop the request.
            showProgressDialog("");
        }catch (Exception e){
            e.printStackTrace();
        }
       // Every branch below ends in getInfo, so a failed token or time lookup still loads the
       // schedule, using the device clock instead.
       V8TokenManager.obtain(new V8ResponseBack() {
           @Override
           public void onResponse(String tokenId) {
               OKHttpCustomUtils.get(MessageFormat.format(URLs.GET_SERVER_TIME, tokenId), new JSONObjectCallBack1() {
                   @Override
                   public void onResponse(JSONObject object, int id) {
                       try {
                           int status = object.getInteger("status");
                           if (status == 0) {
                               String result = object.getString("result");
                               if (result == null || TextUtils.isEmpty(result)) {
                                   serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                               } else {
                                   // Re-parses the server string into the same pattern, so later
                                   // code always gets "yyyy-MM-dd HH:mm:ss".
                                   serVerTime = TimeUtil.getDateByDateStr(result, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                               }
                           } else {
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
           public void onError(Exception e) {
               serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
               getInfo(serVerTime);
           }

           @Override
           public void onBefore() {

           }
       });

    }
    /**
     * 获取网络电视台数据
     */
    private void getInfo(String serVerTime) {
        // The request carries only the date part of serVerTime, then 0, the last login account,
        // the current token and "V1.0". The time part is used only by changeData.
        OKHttpCustomUtils.get(MessageFormat.format(URLs.TV_STATION_INFO,TimeUtil.getDateByDateStr(serVerTime,"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss"),0,LastLoginUserSP.getInstance(this).getUserAccount(),V8TokenManager.sToken,"V1.0"), new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject object, int id) {
                //展示数据
                if(isFirst) {//第一次加载数据
                    try {
                        int status = object.getInteger("status");
                        if (status == 0) {
                            String result = object.getString("result");
                            // A blank result or an empty JSON array both count as "no data".
                            if (result == null || TextUtils.isEmpty(result) || JSONArray.parseArray(result).isEmpty()) {
                                show_view.setVisibility(View.INVISIBLE);
                                hide_view_tv.setText(R.string.net_loading_no_info);
                                hide_view.setVisibility(View.VISIBLE);
                            } else {
                                // First load always opens the channel at index current, which
                                // starts at 0.
                                createTab(result);
                                tabId = list.get(current).getId();
                                data_tab_layout.setCurrentTab(current);
                                vp.setCurrentItem(current);
                                changeData(current);
                                show_view.setVisibility(View.VISIBLE);
                                hide_view.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            show_view.setVisibility(View.INVISIBLE);
                            hide_view_tv.setText(R.string.net_loading_fail);
                            hide_view.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        int status = object.getInteger("status");
                        if (status == 0) {
                            String result = object.getString("result");
                            if (result == null || TextUtils.isEmpty(result) || JSONArray.parseArray(result).isEmpty()) {
                                if(hide_view.getVisibility() ==View.VISIBLE) {
                                    hide_view_tv.setText(R.string.net_loading_no_info);
                                }
                            }
                            else{
                                // The tab list is rebuilt, then the channel with the previous
                                // tabId is looked up. If it is gone, index 0 is used. Example: a
                                // viewer on id B at index 2 stays on B when it moves to index 1.
                                createTab(result);
                                 current = 0;
                                for (int j = 0; j <list.size() ; j++) {
                                    if(list.get(j).getId().equals(tabId)){
                                        current = j;
                                        break;
                                    }
                                }
                                tabId = list.get(current).getId();
                                data_tab_layout.setCurrentTab(current);
                                vp.setCurrentItem(current);
                                changeData(current);
                                // A refresh can succeed after an earlier failure, so the content
                                // view is brought back here.
                                if(show_view.getVisibility() !=View.VISIBLE) {  //显示没显示时，刷新需要显示出来
                                    show_view.setVisibility(View.VISIBLE);
                                    hide_view.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            if(hide_view.getVisibility() ==View.VISIBLE) {
                                hide_view_tv.setText(R.string.net_loading_fail);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }


            // On first load only the failure message is shown and no timer is set. Later errors
            // keep the old content and retry after REFRESH_TIME_SECOND.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if(isFirst) {
                    show_view.setVisibility(View.INVISIBLE);
                    hide_view_tv.setText(R.string.net_loading_fail);
                    hide_view.setVisibility(View.VISIBLE);
                }else{
                    if(hide_view.getVisibility() ==View.VISIBLE) {
                        hide_view_tv.setText(R.string.net_loading_fail);
                    }
                    startTimeToRefresh(false,REFRESH_TIME_SECOND);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Runs after success or error, so every later response takes the refresh branch.
                isFirst = false;
                hideProgressDialog();
            }
        });
    }

    /**
     * Fresh fragments are made on every call. The adapter keeps a reference to mTitles, so
     * clearing and refilling that list here is what notifyDataSetChanged then reflects.
     */
    private void createTab(String result) {
        mTitles.clear();
        mFragments.clear();
     // On a blank result, list keeps its old channels while titles and fragments stay empty.
     if(result!=null&&!TextUtils.isEmpty(result)){
            List<TvVideo> temlist= JSONArray.parseArray(result,TvVideo.class);
            list = temlist;
            for (int j=0;j<temlist.size();j++){
                mTitles.add(temlist.get(j).getName());
                mFragments.add(new TvStationFragment());
            }
        }
        if(mAdapter==null) {
            mAdapter = new MyFixedPagerAdapter(getSupportFragmentManager(),mTitles);
        }else{
            mAdapter.notifyDataSetChanged();
        }
        vp.setAdapter(mAdapter);
        data_tab_layout.setViewPager(vp);
        // Registered again on every rebuild. A tab change pauses playback and cancels the pending
        // refresh before loading that channel, so the old channel's timer cannot reload over it.
        data_tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showProgressDialog("");
                //切换前应暂停视频播放
                if (mSuperPlayerView != null) {
                    TimberUtil.i("播放状态",mSuperPlayerView.getPlayState()+""+mSuperPlayerView.getPlayMode());
                    mSuperPlayerView.onPause();
                }
                if(timer!=null){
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
     * Sets each programme's type: -1 when a time is missing, 3 for finished, 1 for on air, 2 for
     * upcoming. If something is on air, it plays a stream; if not, it shows the empty player and
     * schedules a refresh.
     */
    private void changeData(int position) {
        boolean isTimer = false;
        TvStationFragment fragment = mFragments.get(position);
        TvVideo tvVideo = list.get(position);
        List<TvVideoItem> videoItems = tvVideo.getProgrammeList();
        if(videoItems!=null&&videoItems.size()>0) {
            TvVideoItem videoItem;
            int currenPosition =0;
            int nextdPosition = 0;
            // Walks in schedule order and stops at the first item that is on air or upcoming, so
            // every earlier timed item becomes finished.
            for (int j = 0; j < videoItems.size(); j++) {
                videoItem = videoItems.get(j);
                String startTime = videoItem.getStartTime();
                String endTime = videoItem.getEndTime();
                // An item without both times is marked -1 and skipped; the items after it are
                // still checked.
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                    videoItem.setType(-1);
                    currenPosition = j;
                    continue;
                }
                // Times are expected as "HH:mm"; the two parts are parsed as hour and minute.
                String[] startTimes = startTime.split(":");
                String[] endTimes = endTime.split(":");
                int time = TimeUtil.isCurrentInTimeScopeByData(Integer.parseInt(startTimes[0]), Integer.parseInt(startTimes[1]), Integer.parseInt(endTimes[0]), Integer.parseInt(endTimes[1]),serVerTime);
                // Example: items 08:00-09:00, 09:00-10:00, 10:00-11:00. If the helper returns 1
                // for the second item, the first is already 3, the second becomes 1, the loop
                // stops with nextdPosition 1, and the third item is set to 2 below.
                if (time == 1) {
                    //正在播放
                    videoItem.setType(1);

                    //保存播放时间
                    PlayParameter.START_TIME = videoItem.getStartTime();
                    PlayParameter.END_TIME = videoItem.getEndTime();
                    //保存播放标题
                    PlayParameter.TITLE = videoItem.getName();
                    isTimer = true;
                    nextdPosition = j;
                    break;
                } else if (time == 2) {
                    //即将播放
                    videoItem.setType(2);
                    break;
                } else {
                    //播放完成
                    videoItem.setType(3);
                }
                // Tracks the last index checked. It is only read when an on-air item was found.
                nextdPosition = j;
            }
            if(isTimer){  //下一个节目设为即将播放
                int nextPosition = nextdPosition+1;
                if(nextPosition<videoItems.size()) {
                    TvVideoItem videoItem1 = videoItems.get(nextPosition);
                    videoItem1.setType(2);
                }

            }
        }
        //传输数据
        fragment.showData(videoItems);
        // Updated before the stream is chosen, because playIfShown compares against
        // list.get(current) to drop a result for a channel that is no longer shown.
        current = position;
        tabId = tvVideo.getId();
            // A programme is on air, so choose a stream. Each internal address is probed in order
            // on a worker thread, and the first reachable one is used. If none is reachable, or
            // there are none, the external address of this channel is played.
            if(isTimer) {
                TimberUtil.i(mTag,"网络电视台有播放节目");
                List<String> internalPullAddressList = tvVideo.getInternalPullAddress();
                if (internalPullAddressList != null && internalPullAddressList.size() > 0) {
                    //有内网地址
                    new Thread(() ->{
                        boolean isIntenetPlay = true;
                        for (int i=0;i<internalPullAddressList.size();i++) {
                            boolean isNetIn = SocketUtil.checkNetInGo(internalPullAddressList.get(i));
                            if(isNetIn) {
                                isIntenetPlay = false;
                                // This static field is written from the worker thread.
                                PlayParameter.PLAY_PARAM_URL = internalPullAddressList.get(i);
                                TimberUtil.i(mTag,"网络电视台有播放节目使用内网");
                                playIfShown(tvVideo, internalPullAddressList.get(i));
                                break;
                            }
                        }
                        if(isIntenetPlay) {
                            PlayParameter.PLAY_PARAM_URL = tvVideo.getExternalPullAddress();
                            TimberUtil.i(mTag,"网络电视台有播放节目使用外网");
                            playIfShown(tvVideo, tvVideo.getExternalPullAddress());
                        }
                    } ).start();
                } else {
                    //没有内网地址,使用外网
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PlayParameter.PLAY_PARAM_URL = tvVideo.getExternalPullAddress();
                            playIfShown(tvVideo, tvVideo.getExternalPullAddress());
                            TimberUtil.i(mTag,"网络电视台有播放节目使用外网");
                        }
                    }).start();

                }
            }else{
                //网络播放不到视频,播放空视图
                mSuperPlayerView.showEmpty();
                //获取下一个数据时间进行刷新
                if(videoItems!=null&&videoItems.size()>0){

                    // The first item with a start time for which the helper does not return -1
                    // sets the delay. If there is none, REFRESH_TIME_SECOND is used.
                    boolean isAddTime = true;
                    for (int j = 0; j <videoItems.size() ; j++) {
                        TvVideoItem videoItem = videoItems.get(j);
                        String startTime = videoItem.getStartTime();
                        if(!TextUtils.isEmpty(startTime)){
                            String[] split = startTime.split(":");
                            int millisecond =TimeUtil.isDateBeforeByDate(Integer.parseInt(split[0]),Integer.parseInt(split[1]),serVerTime);
                            if(millisecond!=-1){
                                startTimeToRefresh(false,millisecond);
                                isAddTime = false;
                                break;
                            }
                        }
                    }
                    if(isAddTime){
                        startTimeToRefresh(false,REFRESH_TIME_SECOND);
                    }
                }else{  //没有获取到数据时,进行刷新,最下一分钟刷新一次
                    startTimeToRefresh(false,REFRESH_TIME_SECOND);
                }

                // The playback path hides the dialog after its time request; this path has no such
                // request, so it is hidden here.
                hideProgressDialog();

            }
    }

    /**
     * 初始化播放器
     */
    private void initAliyunPlayerView() {

        // Wires the player callbacks. A network reconnect reloads the schedule, and play events go
        // to itxLivePlayListener.
        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        mSuperPlayerView.setPlayerViewCallback(this);
        mSuperPlayerView.setNetConnectedListener(new SuperPlayerView.NetConnectedListener() {
            @Override
            public void onReNetConnected(boolean isReconnect) {
                if(isReconnect) {
                    getData();
                }
            }

            @Override
            public void onNetUnConnected() {

            }
        });
        mSuperPlayerView.setItxLivePlayListener(itxLivePlayListener);
        mRlMaskOne = findViewById(R.id.small_rl_mask_one);
        mTvBtnOne = findViewById(R.id.small_tv_btn1);
        // The guide mask shows until its button is tapped once, which stores true under
        // KEY_GUIDE_ONE so later visits skip it.
        final SharedPreferences sp = PreferenceUtils.newInstance(this, SHARE_PREFERENCE_NAME);
        if (PreferenceUtils.getBoolean(sp, KEY_GUIDE_ONE)) {
            mRlMaskOne.setVisibility(View.GONE);
        } else {
            mRlMaskOne.setVisibility(View.VISIBLE);
        }
        mTvBtnOne.setOnClickListener((v) -> {
            mRlMaskOne.setVisibility(View.GONE);
            PreferenceUtils.putBoolean(sp, KEY_GUIDE_ONE, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initSuperVodGlobalSetting() {
        // The settings are written on the instance returned by getInstance() and are applied again
        // on each create.
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        //关闭悬浮窗播放
        prefs.enableFloatWindow = false;
        //小窗口位置，每次置为相同的位置
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = 0;
        rect.y = 0;
        // The floating window is fixed at 810x540 at the origin, though floating playback is
        // turned off above.
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        //设置播放器缓存个数
        prefs.maxCacheItem = 4;
        //开启硬件加速
        prefs.enableHWAcceleration = true;

        prefs.renderMode = 1;

    }

    /**
     * Hands a worker's address to the main thread, where it plays only while its channel is still
     * the one shown: a tab switch or a refresh during the probe drops it.
     */
    private void playIfShown(TvVideo tvVideo, String url) {
        // Identity comparison is enough here, because createTab swaps in newly parsed TvVideo
        // objects. A probe started before a refresh therefore never matches and is dropped.
        runOnUiThread(() -> {
            if (list.get(current) == tvVideo) {
                changePlayLocalSource(url, PlayParameter.TITLE);
            }
        });
    }

    /**
     * 刷新视频播放地址
     */
    private void changePlayLocalSource(String url, String title) {
        TimberUtil.i(mTag,"网络电视台播放节目地址："+url);
        // A new model is made for every stream. The zero-delay message sends change() through the
        // handler, after the current callback returns.
        superPlayerModel = new SuperPlayerModel();
        superPlayerModel.title = title;
        superPlayerModel.videoURL = url;
        mHideHandler.sendEmptyMessageDelayed(WHAT_CHANGE, 0);
        // Reads the server time again so that the refresh timer can target the end of the
        // programme now playing.
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onResponse(String tokenId) {
                //更新一次当前时间
                OKHttpCustomUtils.get(MessageFormat.format(URLs.GET_SERVER_TIME, tokenId), new JSONObjectCallBack1() {
                    @Override
                    public void onResponse(JSONObject object, int id) {
                        try {
                            int status = object.getInteger("status");
                            if (status == 0) {
                                String result = object.getString("result");
                                if (result == null || TextUtils.isEmpty(result)) {
                                    serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                                } else {
                                    serVerTime = TimeUtil.getDateByDateStr(result, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                                }
                            } else {
                                serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            serVerTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
                        }finally {
                            // Runs whether or not the response parsed, using the END_TIME that
                            // changeData stored. A -1 from the helper falls back to
                            // REFRESH_TIME_SECOND. isNet is true, so the player is paused before
                            // the reload.
                            String[] endTimes = PlayParameter.END_TIME.split(":");
                            int millisecond =TimeUtil.isDateBeforeByDate(Integer.parseInt(endTimes[0]),Integer.parseInt(endTimes[1]),serVerTime);
                            TimberUtil.i(mTag,"网络电视台正在播放的节目距离结束倒计时"+millisecond);
                            if(millisecond==-1){
                                millisecond = REFRESH_TIME_SECOND;
                            }
                            startTimeToRefresh(true, millisecond);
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
            public void onError(Exception e) {
                // If the token lookup fails, a retry runs after 60 seconds without pausing the
                // player.
                startTimeToRefresh(false, 60);
            }

            @Override
            public void onBefore() {

            }
        });
    }

    @Override
    public void hideViews() {
        // The player calls this and showViews below to hide and restore the title bar.
        tv_station_title.setVisibility(View.GONE);
    }

    @Override
    public void showViews() {
        tv_station_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQuit(int type) {
        // Type 3 resets the player and finishes. For type 1, play state 1 sends the user to the
        // home screen without finishing; any other state resets and finishes. Other types are
        // ignored.
        if (type == 3) {
            mSuperPlayerView.resetPlayer();
            finish();
        } else if (type == 1) {
            if (mSuperPlayerView.getPlayState() == 1) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }else {
                mSuperPlayerView.resetPlayer();
                finish();
            }
        }
    }

    /**
     * 设置倒计时刷新并刷新数据
     *  isNet :网络源，是true 否，false
     */
    private void startTimeToRefresh(boolean isNet,int millisecond) {
        TimberUtil.i(mTag,"网络电视台倒计时时长："+millisecond);
        // Stops a timer from being started after destroy, for example by a late network callback.
        if (isDestroyed()) {
            return;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Example: a value of 60 gives 60 * 1000 = 60000 ms with one-second ticks. Ticks do
        // nothing; only onFinish acts.
        timer = new CountDownTimer(millisecond*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                cancel();
                TimberUtil.i(mTag,"网络电视台倒计时结束重新获取数据");
                // Pauses the stream only when the countdown was aimed at the programme end, then
                // reloads to pick the next programme.
                if(isNet){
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
        // Resumes only when the play state is 1, and asks for play mode 1 when the current mode is
        // 3.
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
        // Releases the player, resets it unless it is in mode 3, and cancels the timer so a
        // pending countdown cannot call getData after destroy.
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees keys first. When it returns false the activity also returns false and
        // skips default handling such as finishing on Back.
        if (mSuperPlayerView != null && !mSuperPlayerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Android6.0之后需要动态申请权限
     */
    private void checkPermission() {
        // Runtime requests are only needed from Android 6.0. Only permissions not yet granted are
        // asked for, in one request with code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionList.size() != 0) {
                ActivityCompat.requestPermissions(this,permissionList.toArray(new String[0]),100);
            }
        }
    }

        /**
         * 自定义pageAdapter
         */
        private class MyFixedPagerAdapter extends FixedPagerAdapter<String> {

            /**
             * The same list object as the activity's mTitles, so the count and titles follow every
             * createTab rebuild.
             */
            private List<String> mTitles;

            public MyFixedPagerAdapter(FragmentManager fm, List<String> titles) {
                super(fm);
                this.mTitles = titles;
            }

            @Override
            public String getItemData(int position) {
                // Returns null for an index past the end instead of throwing.
                return mTitles.size()>position ? mTitles.get(position):null;
            }

            @Override
            public int getDataPosition(String item) {
                return mTitles.indexOf(item);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles of 10 or more characters show their first 10 plus "...". A 12-character
                // name becomes 10 characters and "...", and a title of exactly 10 still gets "..."
                // added.
                return mTitles.get(position).length()>=10 ?mTitles.get(position).substring(0,10)+"...":mTitles.get(position);
            }

            @Override
            public boolean equals(String item1, String item2) {
                return TextUtils.equals(item1,item2);
            }

            @Override
            public Fragment getItem(int position) {
                // Pages come from mFragments by index, which createTab keeps the same size as
                // mTitles.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.size();
            }

        }

    /**
     * Delivers change() onto the main looper, since the handler is created with the activity.
     * The weak reference lets the activity be collected while a message is
     * pending; such a message is then dropped.
     */
    private static class TvHandler extends Handler {
        private WeakReference<TvStationActivity> controlViewWeakReference;

        TvHandler(TvStationActivity controlView) {
            controlViewWeakReference = new WeakReference<>(controlView);
        }

        @Override
        public void handleMessage(Message msg) {
            TvStationActivity controlView = controlViewWeakReference.get();
            if (controlView != null) {
                switch (msg.what) {
                    case WHAT_CHANGE: {
                        controlView.change();
                        break;
                    }
                    default:
                        break;
                }
            }
            // Calls the base handler for every message, even when the activity was already
            // collected.
            super.handleMessage(msg);
        }
    }
}
