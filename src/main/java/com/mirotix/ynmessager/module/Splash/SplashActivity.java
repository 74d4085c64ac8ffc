/*
 * Runs the app's launch screen and decides where a cold start goes next. A first launch shows a
 * three-page welcome pager and a rules dialog, and moves on through the start button to
 * LoginActivity or closes through the dialog's quit. Later launches do several things in turn:
 * restore the last account's server address and local database, set isLogin by checking its last
 * login type against the server's login config, and build service URLs in AppController. They then
 * show a cached splash image with a countdown or wait one second, unless a push opened the app.
 * Every wait ends in mCommonLaunchAction, which sends users without a usable login to
 * LoginActivity and otherwise asks the server whether an exam task is due, opening the exam web
 * page or calling start() for MainActivity. Permission results, returns from web pages, skip taps,
 * back, onStop/onRestart and push opens all post or remove that same Runnable on mHandler.
 */
package com.mirotix.ynmessager.module.Splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.app.Const;
import com.mirotix.ynmessager.bean.login.LoginConfig;
import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.event.WebCloseEvent;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.module.app.CordovaWebActivity;
import com.mirotix.ynmessager.module.app.TabTencentWebActivity;
import com.mirotix.ynmessager.module.login.LoginActivity;
import com.mirotix.ynmessager.service.SyncServerLoginConfig;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.CountDownTimerUtil;
import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class SplashActivity extends AndroidPopupActivity implements ViewPager.OnPageChangeListener {
    /**
     * Log tag; mTag below holds the same text.
     */
    private String tag = SplashActivity.class.getSimpleName();
    /**
     * Whether the saved account may auto-login. False by default, and it stays false on a first
     * launch, when no user row exists, when the server config disables the last login type, or
     * when that check throws a NullPointerException; message 9 also clears it.
     */
    private boolean isLogin;

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;
    private View tv_goto_login;
    /**
     * Read from the "isFirstLaunch" preference, defaulting to true. The field is not updated when
     * the rules dialog clears the preference, so it stays true for the rest of a first session.
     */
    private boolean isFirstLaunch;


    /**
     * Message code that makes mHandler start XmppConnService; start() sends it so the service
     * starts on the handler's thread even when start() runs inside an OkHttp callback.
     */
    private static final int START_LOGIN_SERVICE = 6000;
    private LinearLayout linJumpLoad;

    private LastLoginUserSP lastUser;
    /**
     * Only its length is used: it sets how many welcome pages stay attached and which page index
     * (length minus one, i.e. 2) shows the start button, so it must match the three views built in
     * initView.
     */
    private static final int[] pics = {
            R.mipmap.splash1,
            R.mipmap.splash2,
            R.mipmap.splash3,
    };
    // 闪屏页图片
    private ImageView splashImg;
    // 闪屏页计数器
    private TextView splashTimeTxt;
    private CountDownTimerUtil mCountDownTimerUtil;
    // 底部图片
    private ImageView bottomImg;
    /**
     * Click data for the cached splash image. It starts as an empty map, is replaced from
     * LastLoginUserSP when an image exists and is set to null when none does, so the splash click
     * checks both null and an empty "url".
     */
    private HashMap<String, String> imageInfo;
    {
        imageInfo = new HashMap<>();
    }
    /**
     * Request code for every web page opened for a result here; onActivityResult posts the launch
     * action when it comes back.
     */
    private final int OPEN_URL_CODE = 100;

    /**
     * Handles both numbered messages and posted Runnables: a post arrives as a message with what
     * 0, falls to default, and then super.dispatchMessage runs its callback. Message 1 schedules
     * the launch action after 500 ms.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mHandler.postDelayed(mCommonLaunchAction, 500);
                    break;
                case 9:
                    isLogin = false;
                    break;
                case START_LOGIN_SERVICE:
                    Intent intent = new Intent(SplashActivity.this, XmppConnService.class);
                    startService(intent);
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    private LoginUserDao mLoginUserDao;


    /**
     * Final routing step, run on the main thread after the splash wait. It does nothing on a first
     * launch or while hasPermission is false; onRequestPermissionsResult re-runs it by restarting
     * the wait. Example: saved user present and isLogin true → getExamTask; saved user present but
     * isLogin false → LoginActivity and the splash finishes.
     */
    private Runnable mCommonLaunchAction = new Runnable() {
        @Override
        public void run() {

            if (!isFirstLaunch) {//不是第一次打开app才判断跳转页面
                if (hasPermission) {
                    if (!lastUser.isExistsUser() || !isLogin) {//不存在上一次登录的信息则去登录页面，或者存在上一次登录的信息但是自动登录失败则去登录页面
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        getExamTask();
                    }
                }
            }

        }
    };
    /**
     * Set from checkPermission in onCreate and forced true by any result for request 1; while
     * false the launch action ignores every post.
     */
    boolean hasPermission;
    /**
     * True when onStop removed a still-queued launch post; onRestart posts it again once and
     * clears the flag.
     */
    private boolean mLaunchPending;

    /***
     * 获取是否有可以展示的任务
     */
    private void getExamTask() {
        // Uses the manager's cached token when present. Otherwise it registers a listener and
        // returns, leaving the next step to that callback: a token goes to doRequest, and an error
        // goes straight to start() without the exam check.
        NewTokenManager newTokenManager = NewTokenManager.getInstance(SplashActivity.this);
        if (TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    doRequest(newToken);
                }

                @Override
                public void onError(Throwable e) {
                    start();
                }
            });
            return;
        }

        doRequest(newTokenManager.myToken);
    }

    private void doRequest(String token){
        // a returning user's token: the pages opened from here on (the exam, data boards, clock-on) read it
        AppController.getInstance().mAppTokenStr = token;
        // Connect, read and write are each capped at 3 seconds, so a stalled server soon ends in
        // onFailure, which falls back to MainActivity through start().
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)//设置超时
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();
        // HttpUrl.parse returns null for a string that is not an absolute http or https URL, so
        // URLs.HAS_USER_EXAMTASK must be one; userId comes from the saved account.
        HttpUrl.Builder builder = HttpUrl.parse(URLs.HAS_USER_EXAMTASK).newBuilder();
        builder.addQueryParameter("access_token",token);
        builder.addQueryParameter("userId", lastUser.getUserAccount());
        Request request = new Request.Builder()
                .url(builder.build())
                .get()
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, not on the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    TimberUtil.i("mShowExamTask",string);
                    JSONObject jsonObject = JSONObject.parseObject(string);
                    TimberUtil.i("mShowExamTask",jsonObject.toJSONString());
                    Integer status = jsonObject.getInteger("status");
                    // Only status 1 with a present, true "result" opens the exam page. A missing
                    // or other status, a missing or false result, or any exception while reading
                    // or parsing the body goes to start().
                    if (status != null && status == 1 && jsonObject.getBoolean("result") != null) {
                        if (jsonObject.getBoolean("result")){
                            String originUrl = URLEncoder.encode(StringUtils.chop(AppController.getInstance().CONFIG_YNEDUT_V8_URL), "utf-8");
                            // The exam route sits in the bundled web app's hash path; token,
                            // account, user type and the encoded origin follow the hash as query
                            // text.
                            String url = "file:///android_asset/www/index.html#/home_exam_tasks"+"?access_token="+ AppController.getInstance().mAppTokenStr+"&userId="+lastUser.getUserAccount()+"&userType="+lastUser.getUserType()+"&originUrl="+originUrl;
                            // Unlike start(), this branch neither finishes the splash nor sends
                            // START_LOGIN_SERVICE; onEventWebEvent calls start() once a
                            // WebCloseEvent with isClose true arrives.
                            Intent intent = new Intent();
                            intent.setClass(SplashActivity.this,CordovaWebActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("login_entrance", true);
                            startActivity(intent);
                        }else {
                            start();
                        }
                    } else {
                        start();
                    }
                } catch (Exception e){
                    Timber.d(e);
                    start();
                }
            }
        });
    }
    /**
     * Common exit to MainActivity for the no-exam, failure and web-close cases. It attaches the
     * push payload when the launch came from a notification, queues the XMPP service start on
     * mHandler and finishes the splash.
     */
    private void start(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        if (isTuisong) {
            intent.putExtra("tuiSong", noticeEvent);
            intent.putExtra("isTuiSong",
                    true);

        }
        startActivity(intent);
        mHandler.sendEmptyMessage(START_LOGIN_SERVICE);
        TimberUtil.i(mTag, "自动登录成功，启动server");
        finish();
    }
    private String mTag = "SplashActivity";

    /**
     * Set by onSysNoticeOpened. It makes initView and onRequestPermissionsResult skip the
     * countdown and makes start() attach noticeEvent.
     */
    private boolean isTuisong = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimberUtil.i(tag, "启动");

        EventBus.getDefault().register(SplashActivity.this);
        // Defaults to true when the preference is unset. The permission check below requests
        // missing permissions as a side effect, and the answer returns in
        // onRequestPermissionsResult with request code 1.
        isFirstLaunch = PreferenceUtils.getPrefBoolean(SplashActivity.this, "isFirstLaunch", true);
        lastUser = LastLoginUserSP.getInstance(SplashActivity.this);
        //权限检查
        hasPermission = checkPermission(Const.PERMISSION_FIRST_CHECK_PERMS, 1);
        if (isFirstLaunch) {
            setContentView(R.layout.activity_splash_fisrt_launch_layout);
        } else {
            setContentView(R.layout.activity_splash_layout);
            TimberUtil.i(tag, lastUser.isExistsUser() + ":是否存在帐号");

            //配置后台地址
            if (lastUser.isExistsUser()) {

                // Restores the server base with a trailing "/", which doRequest later chops off
                // again.
                AppController.getInstance().CONFIG_YNEDUT_V8_URL = lastUser.getUserServicesAddress() + "/";

                try {
                    mLoginUserDao = new LoginUserDao(this);
                    // The database name is set to the account before the manager instance is taken
                    // and the user row is read by the same account number.
                    GreenDaoManager.setDbName(lastUser.getUserAccount());
                    GreenDaoManager.getInstance(SplashActivity.this);
                    LoginUser user = mLoginUserDao.getLoginUserByUserNo(lastUser.getUserAccount());

                    if (user == null){
                        isLogin = false;
                    }else {
                        //判断配置类型
                        LoginConfig config = lastUser.getServiceLoginConfig();

                        // Type 1 needs mobile login enabled and type 0 needs account login enabled
                        // in the server config; any other type passes. Example: type 0 with
                        // account login off → isLogin false; type 0 with it on → isLogin true and
                        // the user becomes AppController's mLoginUser.
                        int loginType = user.getLastLoginType();
                        boolean isMobileLogin = config.isLoginByMobile();
                        boolean isAccountLogin = config.isLoginByAccount();


                        if (loginType == 1 && !isMobileLogin){
                            isLogin = false;
                            TimberUtil.i(mTag, "自动登录失败：配置错误");
                        }else if (loginType == 0 && !isAccountLogin){
                            isLogin = false;
                            TimberUtil.i(mTag, "自动登录失败：配置错误");
                        }else {
                            isLogin = true;
                            AppController.getInstance().mLoginUser = user;
                        }
                    }
                } catch (NullPointerException e){
                    e.printStackTrace();
                    isLogin = false;
                    lastUser.saveUserPassword("");
                }
            }

            TimberUtil.v("SplashActivity", "isFirstLaunch ->" + isFirstLaunch);
        }
        // SyncServerLoginConfig is started on every launch, first or not, before the views are set
        // up.
        Intent intent = new Intent(SplashActivity.this, SyncServerLoginConfig.class);
        startService(intent);
        initView();
    }

    private void initView() {
        if (isFirstLaunch) {
            tv_goto_login = findViewById(R.id.tv_goto_login);
            startBtn = (ImageView) tv_goto_login.findViewById(R.id.startBtn);
            startBtn.setOnClickListener(onClick);
            views = new ArrayList<View>();

            View v1 = inflateWelView(R.mipmap.splash1, null);
            View v2 = inflateWelView(R.mipmap.splash2, null);
            View v3 = inflateWelView(R.mipmap.splash3, null);


            views.add(v1);
            views.add(v2);
            views.add(v3);

            vp = (ViewPager) findViewById(R.id.viewpager);
            // Keeps all three pages attached, so pages are not torn down while swiping between
            // them.
            vp.setOffscreenPageLimit(pics.length);
            vpAdapter = new ViewPagerAdapter(views);
            vp.setAdapter(vpAdapter);
            vp.addOnPageChangeListener(this);
            // The rules dialog gates the first session: quit closes the splash, accepting clears
            // the first-launch preference for later starts, and the two policy links open web
            // pages for a result.
            final AppRuleDialog mAppRuleDialog = new AppRuleDialog();
            mAppRuleDialog.show(getFragmentManager(), "");
            mAppRuleDialog.setOnRuleListener(new AppRuleDialog.OnRuleListener() {
                @Override
                public void onQuit() {
                    finish();
                }

                @Override
                public void onAhead() {
                    // Only the preference changes; isFirstLaunch stays true here, so the launch
                    // action posted by onActivityResult still does nothing and the start button
                    // remains the way forward.
                    PreferenceUtils.setPrefBoolean(SplashActivity.this, "isFirstLaunch", false);
                }

                @Override
                public void intimacy() {
                    Intent intent =new Intent(SplashActivity.this, TabTencentWebActivity.class);
                    intent.putExtra("url",getResources().getString(R.string.app_rule_intimacy_url));
                    intent.putExtra("Name",getResources().getString(R.string.app_rule_intimacy));
                    startActivityForResult(intent, OPEN_URL_CODE);
                }

                @Override
                public void servicePolicy() {
                    Intent intent =new Intent(SplashActivity.this, TabTencentWebActivity.class);
                    intent.putExtra("url",getResources().getString(R.string.app_rule_servicePolicy_url));
                    intent.putExtra("Name",getResources().getString(R.string.app_rule_servicePolicy));
                    startActivityForResult(intent, OPEN_URL_CODE);
                }
            });
        } else {
            // A stored address without "http" in any letter case is treated as unusable, and the
            // saved password, address and server URLs are all cleared.
            if (!LastLoginUserSP.getInstance(this).getUserServicesAddress().toLowerCase().contains("http")) {
                LastLoginUserSP.getInstance(this).saveUserPassword("");

                LastLoginUserSP.getInstance(this).saveUserServicesAddress("");
                LastLoginUserSP.getInstance(this).cleanUserServerUrls(this);
            }
            //在启动页初始化配置地址
            configUrl();

            // A push launch skips the splash image and countdown and routes at once.
            if (!isTuisong) {
                splashImg = (ImageView) findViewById(R.id.splash_img);
                splashTimeTxt = (TextView) findViewById(R.id.splash_time_txt);
                linJumpLoad = (LinearLayout) findViewById(R.id.lin_jump_load);
                bottomImg = (ImageView) findViewById(R.id.splash_bottom_img);

                splashImg.setOnClickListener(onClick);
                linJumpLoad.setOnClickListener(onClick);
                //倒计时跳转
                countDownStartActivity();
            } else {
                mHandler.post(mCommonLaunchAction);
            }
        }
    }

    /**
     * Builds the per-server URLs in AppController from the saved login service URL after removing
     * one trailing "/"; nothing is set when that URL is empty, meaning no saved login.
     */
    private void configUrl() {
        AppController instance = AppController.getInstance();
        String userLoginServiceUrl = LastLoginUserSP.getUserLoginServiceUrl(this);
        userLoginServiceUrl = StringUtils.removeEnd(userLoginServiceUrl,"/");
        //无自动登录记录，不需要配置下列地址
        if (!StringUtils.isEmpty(userLoginServiceUrl)){
            String ip = LastLoginUserSP.getServerInfoOpenFireHost(this);

            AppController.getInstance().CONFIG_YNEDUT_V8_SERVICE_HOST = AppController.getInstance().CONFIG_YNEDUT_V8_URL;
            String[] splitIp = StringUtils.split(ip, ':');
            String openFireIP = splitIp.length > 0 ? splitIp[0] : "";

            String realPort = userLoginServiceUrl.split("/")[2].contains(":")?userLoginServiceUrl.split("/")[2].split(":")[1]:"80";
            AppController.getInstance().CONFIG_INSIDE_FILE_TRANSLATE_IP = openFireIP + ":" + realPort;
            TimberUtil.d(mTag,"CONFIG_INSIDE_FILE_TRANSLATE_IP -> " + AppController.getInstance().CONFIG_INSIDE_FILE_TRANSLATE_IP);

            instance.CONFIG_YNEDUT_V8_APP_PAGE_URL = userLoginServiceUrl + URLs.V8_POSITON_PAGE;
            TimberUtil.d(mTag,"CONFIG_YNEDUT_V8_APP_PAGE_URL -> " + instance.CONFIG_YNEDUT_V8_APP_PAGE_URL);

            instance.CONFIG_YNEDUT_V8_APP_MENUS_URL = userLoginServiceUrl + URLs.APP_CENTER_V8_MENU;
            TimberUtil.d(mTag,"CONFIG_YNEDUT_V8_APP_MENUS_URL -> " + instance.CONFIG_YNEDUT_V8_APP_MENUS_URL);

            instance.CONFIG_YNEDUT_V8_EVENT_OA_URL = userLoginServiceUrl + URLs.OA_TODO_ANDROID;
            TimberUtil.d(mTag,"CONFIG_YNEDUT_V8_EVENT_OA_URL -> " + instance.CONFIG_YNEDUT_V8_EVENT_OA_URL);

            instance.CONFIG_YNEDUT_V8_EVENT_OA_DETAIL_URL = userLoginServiceUrl + URLs.OA_TO_DETAIL;
            TimberUtil.d(mTag,"CONFIG_YNEDUT_V8_EVENT_OA_DETAIL_URL -> " + instance.CONFIG_YNEDUT_V8_EVENT_OA_DETAIL_URL);

            //跳转v7OA
            instance.CONFIG_YNEDUT_V8_EVENT_V7OA_DETAIL_URL = userLoginServiceUrl + URLs.JUMP_OA_POSITION_PAGE;
            TimberUtil.d(mTag,"CONFIG_YNEDUT_V8_EVENT_V7OA_DETAIL_URL -> " + instance.CONFIG_YNEDUT_V8_EVENT_V7OA_DETAIL_URL);

            // The two GPS URLs are also persisted through LastLoginUserSP; the other URLs here are
            // kept only in AppController.
            instance.CONFIG_LBS_URL_CONFIG =  userLoginServiceUrl + URLs.GPS_GET_RULE;
            LastLoginUserSP.saveGpsRuleUrl(this, instance.CONFIG_LBS_URL_CONFIG);
            TimberUtil.d(mTag,"CONFIG_LBS_URL_CONFIG -> " + instance.CONFIG_LBS_URL_CONFIG);


            instance.CONFIG_LBS_URL_BATH_UPLOAD = userLoginServiceUrl + URLs.GPS_UPLOAD_MULTIPTE;
            LastLoginUserSP.saveBathGpsSubmitUrl(this, instance.CONFIG_LBS_URL_BATH_UPLOAD);
            TimberUtil.d(mTag,"CONFIG_LBS_URL_BATH_UPLOAD -> " + instance.CONFIG_LBS_URL_BATH_UPLOAD);
        }
    }

    /**
     * Returns true only when all given permissions are already held. Otherwise it starts the
     * system request with the rationale text and returns false.
     */
    private boolean checkPermission(String[] permission, int requestCode) {
        if (EasyPermissions.hasPermissions(SplashActivity.this, permission)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(SplashActivity.this,
                    getResources().getString(R.string.permission_first_tip),
                    requestCode, permission);
            return false;
        }
    }

    /**
     * Starts the splash wait on non-first launches. Without a cached image, the skip control and
     * bottom image are hidden and routing follows after 1000 ms. With one, they are shown, a 4000
     * ms countdown in 1000 ms steps is given splashTimeTxt, and routing is posted after 3000 ms.
     */
    private void countDownStartActivity() {
        if (!isFirstLaunch) {
            if (!setLocalImage()) {
                linJumpLoad.setVisibility(View.GONE);
                bottomImg.setVisibility(View.GONE);
                mHandler.postDelayed(mCommonLaunchAction, 1000);
            } else {
                linJumpLoad.setVisibility(View.VISIBLE);
                bottomImg.setVisibility(View.VISIBLE);

                mCountDownTimerUtil = new CountDownTimerUtil(4000, 1000, splashTimeTxt);
                mCountDownTimerUtil.start();
                mHandler.postDelayed(mCommonLaunchAction, 3000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Any answer to request 1, granted or not, sets hasPermission and resumes the
                // countdown, or the push launch. On first launch countDownStartActivity does nothing.
                hasPermission = true;
                // Clears any earlier wait first, so repeated results cannot queue two launches.
                mHandler.removeCallbacks(mCommonLaunchAction);
                if (mCountDownTimerUtil != null)
                    mCountDownTimerUtil.cancel();
                if (isTuisong) {
                    mHandler.post(mCommonLaunchAction);
                } else {
                    countDownStartActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from any page opened with OPEN_URL_CODE routes straight away instead of
        // resuming the countdown, which the splash-image click had cancelled.
        if (requestCode == OPEN_URL_CODE) {
            mHandler.post(mCommonLaunchAction);
        }
    }

    /***
     * 图片集移动的相关Item
     */
    private View inflateWelView(int bg, View.OnClickListener txt) {
        // Inflates one welcome page without a parent and sets its wel_img to the given drawable.
        View view = LayoutInflater.from(SplashActivity.this).inflate(
                R.layout.welcome_item_layout, null);

        ImageView bgView = (ImageView) view.findViewById(R.id.wel_img);

        bgView.setImageResource(bg);
        return view;
    }


    /**
     * Pager adapter over a fixed list of prebuilt views; each page's own View serves as its key
     * object, which isViewFromObject compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view at index 0 and returns that same View, so the key matches in
            // isViewFromObject.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the splash; the pending message 1 and launch post are then
        // removed so no further screen opens after the user has left.
        super.onBackPressed();
        if (mHandler.hasMessages(1))
            mHandler.removeMessages(1);
        mHandler.removeCallbacks(mCommonLaunchAction);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler.hasMessages(1))
            mHandler.removeMessages(1);
        // Posted Runnables are queued as messages with what 0, so this records whether the launch
        // post, or any other post on mHandler, was still waiting before it is removed. Example:
        // leaving 2 s into a 3 s wait sets the flag, and onRestart routes at once instead of after
        // the remaining second.
        mLaunchPending = mHandler.hasMessages(0);
        mHandler.removeCallbacks(mCommonLaunchAction);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLaunchPending) {
            mLaunchPending = false;
            mHandler.post(mCommonLaunchAction);
        }
    }

    /**
     * Shared listener for the start button, the skip control and the splash image; every click,
     * handled or not, is reported to SensorsDataAutoTrackHelper after the switch.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startBtn:
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
                    break;
                case R.id.lin_jump_load:
                    // Skip cancels the wait and the countdown, then routes immediately.
                    mHandler.removeCallbacks(mCommonLaunchAction);
                    if (mCountDownTimerUtil != null)
                        mCountDownTimerUtil.cancel();
                    mHandler.post(mCommonLaunchAction);
                    break;
                case R.id.splash_img:
                    // The splash image reacts only when its stored info carries a non-empty "url";
                    // otherwise the tap is ignored and the wait keeps running.
                    if (imageInfo == null) break;
                    if (StringUtils.isEmpty(imageInfo.get("url"))) break;

                    mHandler.removeCallbacks(mCommonLaunchAction);
                    if (mCountDownTimerUtil != null)
                        mCountDownTimerUtil.cancel();
                    Intent intent1 = new Intent(SplashActivity.this, TabTencentWebActivity.class);
                    intent1.putExtra("url", imageInfo.get("url"));
                    startActivityForResult(intent1, OPEN_URL_CODE);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };
    /**
     * 图片集最后一页的开始按钮
     */
    private ImageView startBtn;

    /***
     * 加载本地图片
     */
    private boolean setLocalImage() {
        // Slot 0 of SaveImageAsyncTask holds the cached splash image; its presence alone makes the
        // result true, even if its click info cannot be read.
        if (SaveImageAsyncTask.hasImage(0)) {
            TimberUtil.e("yhu", "本地有图片");
            Bitmap bitmap = BitmapFactory.decodeFile(SaveImageAsyncTask.localImagePath(0));
            splashImg.setImageBitmap(bitmap);
            try {
                // On JSONException imageInfo keeps its previous value, which on a fresh start is
                // the initial empty map.
                imageInfo = lastUser.getImageInfo("splash_local_image_id");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                splashImg.setImageBitmap(bitmap);
            }
            return true;
        } else {
            // Null marks that no image exists, which the splash click checks first.
            imageInfo = null;
            return false;
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The start button shows only on the last page, index 2 for three pictures.
        if (i == pics.length - 1) {
            tv_goto_login.setVisibility(View.VISIBLE);
        } else {
            tv_goto_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 推送启动
     */
    private NoticeEvent noticeEvent;

    @Override
    protected void onSysNoticeOpened(String s, String s1, Map<String, String> map) {
        // Marks the launch as coming from a notification; with a null map noticeEvent keeps its
        // previous value, so start() may forward null.
        isTuisong = true;
        if (map != null) {
            Iterator iterator = map.entrySet().iterator();
            //遍历获取的推送消息
            while (iterator.hasNext()) {
                // Each pass builds a new NoticeEvent from the fixed keys urlType, urlToSource, url
                // and id rather than from the current entry, which is only logged; an empty map
                // leaves noticeEvent unset.
                Map.Entry next = (Map.Entry) iterator.next();
                noticeEvent = new NoticeEvent();
                noticeEvent.setUrlType(map.get("urlType"));
                noticeEvent.setUrlToSource(map.get("urlToSource"));
                noticeEvent.setUrl(map.get("url"));
                noticeEvent.setMsgId(map.get("id"));
                TimberUtil.e(mTag, "@Get diy param : Key=" + next.getKey() + " , Value=" + next.getValue());
            }
        } else {
            TimberUtil.e(mTag, "@收到通知 && 自定义消息为空");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown and undoes the EventBus registration made in onCreate.
        super.onDestroy();
        if (mCountDownTimerUtil != null)
            mCountDownTimerUtil.cancel();
        EventBus.getDefault().unregister(SplashActivity.this);
    }


    /***
     * 订阅者主线程接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWebEvent(WebCloseEvent webCloseEvent) {
        // Delivered on the main thread; a WebCloseEvent with isClose true ends the splash through
        // start(), the exit that the exam-page branch of doRequest does not take itself.
        boolean close = webCloseEvent.isClose;
        if (close) {
            Log.e("SponEventWebEvent", "收到消息成功");
            start();
        }

    }
}
