/*
 * Splash screen that either shows a three-page first-launch guide or a timed splash image, then
 * moves on to MainActivity or LoginActivity. On later launches onCreate checks the saved account
 * against the saved login config to set isLogin, and configUrl writes server URLs into
 * AppController fields. Every delayed or immediate move forward goes through mCommonLaunchAction,
 * posted on mHandler from the countdown, the skip button, the permission result, the web-page
 * return or a push launch. That runnable does nothing until hasPermission is true, and it never
 * runs past its guard on a first launch. A push launch (isTuisong) skips the image and carries the
 * NoticeEvent into MainActivity.
 */
package com.mirotix.ynmessager.activity.Splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.LoginActivity;
import com.mirotix.ynmessager.activity.MainActivity;
import com.mirotix.ynmessager.activity.app.TabTencentWebActivity;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.app.Const;
import com.mirotix.ynmessager.bean.login.LoginConfig;
import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.service.SyncServerLoginConfig;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.CountDownTimerUtil;
import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AndroidPopupActivity implements ViewPager.OnPageChangeListener {

    /**
     * Message code that makes mHandler start XmppConnService with auto-login; it is sent only
     * after MainActivity has been started.
     */
    private final static int START_LOGIN_SERVICE = 6000;

    /**
     * Only its length is read, in onPageSelected, to find the last guide page.
     */
    private static final int[] pics = {R.mipmap.splash1, R.mipmap.splash2, R.mipmap.splash3};

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    private View tv_goto_login;

    private ImageView startBtn;
    private String tag = SplashActivity.class.getSimpleName();
    private boolean isFirstLaunch;
    private LastLoginUserSP lastUser; // 上次使用帐号信息

    /**
     * Set from checkPermission in onCreate and forced to true in onRequestPermissionsResult;
     * mCommonLaunchAction returns early while it is false.
     */
    boolean hasPermission;       //是否已有权限

    private ImageView splashImg;
    private TextView splashTimeTxt;
    /**
     * Metadata for the splash image; the "url" entry makes the image clickable, and setLocalImage
     * sets the map to null when there is no local image.
     */
    private HashMap<String, String> imageInfo = new HashMap<>();
    private LinearLayout linJumpLoad;
    private ImageView bottomImg;
    private final int OPEN_URL_CODE = 100;
    /**
     * Starts true and is set false when the saved login type is not allowed by the saved config,
     * when reading the saved login data hits a null, or when message 9 arrives; if false, the
     * launch goes to LoginActivity.
     */
    private boolean isLogin = true;
    private LoginUserDao mLoginUserDao;
    private CountDownTimerUtil mCountDownTimerUtil;
    /**
     * Overrides dispatchMessage rather than handleMessage, so it sees every message. Runnables
     * given to post or postDelayed also arrive here with what 0, match no case, and are then run
     * by super.dispatchMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case START_LOGIN_SERVICE:
                    final Intent serviceIntent = new Intent(SplashActivity.this,
                            XmppConnService.class);
                    serviceIntent.putExtra("isAutoLogin", true);
                    startService(serviceIntent);
                    break;
                case 1:
                    // Message 1 delays the launch by 500 ms; onStop and onBackPressed drop any
                    // such message still queued.
                    mHandler.postDelayed(mCommonLaunchAction, 500);
                    break;
                case 9:
                    isLogin = false;
                    break;
            }
            super.dispatchMessage(msg);
        }


    };
    /**
     * The single exit path from the splash. It needs lastUser set by onCreate, and it finishes the
     * activity on both branches, so posting it twice can start a second activity.
     */
    private Runnable mCommonLaunchAction = new Runnable() {
        @Override
        public void run() {
            if (isFirstLaunch || !hasPermission) return;  //第一次登陆时判断

            // Goes to MainActivity only if a saved account exists and onCreate did not clear
            // isLogin; otherwise to LoginActivity.
            if (lastUser.isExistsUser() && isLogin) {
                AppController.UPDATE_CHECK_IP = LastLoginUserSP.getServerInfoCenterHost(SplashActivity.this);

                Intent mainActivityIntent = new Intent(SplashActivity.this,
                        MainActivity.class);
                if(isTuisong) {
                    mainActivityIntent.putExtra("tuiSong", noticeEvent);
                    mainActivityIntent.putExtra("isTuiSong", true);
                }
                startActivity(mainActivityIntent);
                // The message is queued, so the service starts on a later turn of the main loop,
                // after this runnable has called finish().
                mHandler.sendEmptyMessage(START_LOGIN_SERVICE);
                TimberUtil.i(mTag, "自动登录成功，启动server");
                finish();
            } else {
                Intent intent = new Intent(SplashActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
    private String mTag = "SplashActivity";

    /**
     * The order matters: the first-launch flag and permission state must be read before initView,
     * because initView and the launch runnable branch on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimberUtil.i(tag, "启动");
        // 判断是否是第一次开启应用
        isFirstLaunch = PreferenceUtils.getPrefBoolean(this, "isFirstLaunch",
                true);
         lastUser = LastLoginUserSP.getInstance(this);
        hasPermission = checkPermission(Const.PERMISSION_FIRST_CHECK_PERMS, 1);
        // 如果是第一次启动，则先进入功能引导页
        if (isFirstLaunch) {
            setContentView(R.layout.activity_splash_fisrt_launch_layout);
            // Stored as false right away, so the guide appears only once even if the user leaves
            // it without pressing start.
            PreferenceUtils.setPrefBoolean(this, "isFirstLaunch", false);
        } else {
            setContentView(R.layout.activity_splash_layout);
            TimberUtil.i(tag, lastUser.isExistsUser() + ":是否存在帐号");
            if (lastUser.isExistsUser()) { // 如果已存在保存的帐号

                AppController appController = AppController.getInstance();
                // The saved service address with a trailing slash appended becomes the base URL
                // read later by configUrl.
                appController.CONFIG_YNEDUT_V8_URL = lastUser
                        .getUserServicesAddress()
                        + "/";	// 重新登录，更新服务器地址到 url

                try {
                    mLoginUserDao=new LoginUserDao(SplashActivity.this);
                    GreenDaoManager
                            .setDbName(lastUser.getUserAccount());
                    GreenDaoManager
                            .getInstance(SplashActivity.this);
                    LoginUser loginUser = mLoginUserDao
                            .getLoginUserByUserNo(lastUser.getUserAccount());
                    final LoginConfig loginConfig = lastUser
                            .getServiceLoginConfig();
                    final int lastLoginType = loginUser.getLastLoginType();
                    boolean isSupportPhone = loginConfig.isLoginByMobile();
                    boolean isSupportAccount = loginConfig
                            .isLoginByAccount();
                    // Login type 1 needs mobile login enabled in the saved config, type 0 needs
                    // account login, and any other type keeps isLogin true.
                    if (lastLoginType == 1 && !isSupportPhone) {
                        isLogin = false;
                        TimberUtil.i(mTag, "自动登录失败：配置错误");
                    } else if (lastLoginType == 0 && !isSupportAccount) {
                        isLogin = false;
                        TimberUtil.i(mTag, "自动登录失败：配置错误");
                    } else {
                        isLogin = true;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // A null from the DAO, the saved config or the login user ends here;
                    // auto-login is turned off and the saved password is cleared.
                    isLogin = false;
                    lastUser.saveUserPassword("");
                }
            }
            TimberUtil.v("SplashActivity", "isFirstLaunch ->" + isFirstLaunch);
        }
        // Started on every launch, first or not, before the views are set up.
        final Intent asynConfigIntent=new Intent(SplashActivity.this,SyncServerLoginConfig.class);
        startService(asynConfigIntent);
        initView();
    }

    private void initView() {
        // 如果是第一次启动，则从第一个activity开始
        if (isFirstLaunch) {
            tv_goto_login = findViewById(R.id.tv_goto_login);
            startBtn = (ImageView) tv_goto_login.findViewById(R.id.startBtn);
            startBtn.setOnClickListener(onClick);

            // Each page is the same item layout with a different image and no click listener; the
            // start button lives outside the pager.
            views = new ArrayList<View>();
            View v1 = inflateWelView(R.mipmap.splash1, null);
            View v2 = inflateWelView(R.mipmap.splash2, null);
            View v3 = inflateWelView(R.mipmap.splash3, null);
            views.add(v1);
            views.add(v2);
            views.add(v3);

            // 初始化Adapter
            vp = (ViewPager) findViewById(R.id.viewpager);
            // A limit of 3 keeps all three guide pages attached, so the adapter rarely destroys
            // and rebuilds them.
            vp.setOffscreenPageLimit(3);
            vpAdapter = new ViewPagerAdapter(views);
            vp.setAdapter(vpAdapter);
            // 绑定回调
            vp.addOnPageChangeListener(this);
        } else {
            String serviceUrl = LastLoginUserSP.getInstance(this).getUserServicesAddress();
            // A saved address without "http" in any case counts as invalid, and the saved
            // password, address and server URLs are all cleared. The account itself is not
            // cleared, so isExistsUser may still be true.
            if(!serviceUrl.toLowerCase().contains("http")){
                LastLoginUserSP sharePre=LastLoginUserSP.getInstance(SplashActivity.this);
                sharePre.saveUserPassword("");
                sharePre.saveUserServicesAddress("");
                sharePre.cleanUserServerUrls(SplashActivity.this);
            }
            configUrl();
            if (!isTuisong) {
                splashImg = (ImageView) findViewById(R.id.splash_img);
                splashTimeTxt = (TextView) findViewById(R.id.splash_time_txt);
                linJumpLoad = (LinearLayout) findViewById(R.id.lin_jump_load);
                bottomImg = (ImageView) findViewById(R.id.splash_bottom_img);
                splashImg.setOnClickListener(onClick);
                linJumpLoad.setOnClickListener(onClick);
                // 倒计时
                countDownStartActivity();
            } else {
                // When opened from a push notification, the splash image and countdown are skipped
                // and the launch is posted at once.
                mHandler.post(mCommonLaunchAction);
            }
        }
    }

    private void configUrl() {
        AppController mApplication = AppController.getInstance();
        // One trailing slash is removed before the URLs path constants are appended; an empty
        // result skips all configuration.
        final String landSysUrl = StringUtils.removeEnd(LastLoginUserSP.getUserLoginServiceUrl(SplashActivity.this), "/");
        if (!StringUtils.isEmpty(landSysUrl)) {
            final String openfireAddr = LastLoginUserSP.getServerInfoOpenFireHost(SplashActivity.this);
            mApplication.CONFIG_YNEDUT_V8_SERVICE_HOST = mApplication.CONFIG_YNEDUT_V8_URL;
            // The IP is whatever comes before the first colon of the saved openfire host, so
            // "srv:5222" gives "srv", and an empty host gives an empty IP.
            final String[] _onfreAdar = StringUtils.split(openfireAddr,
                    ':');
            String ip = "";
            if (_onfreAdar.length > 0) {
                ip = _onfreAdar[0];
            } else {
                ip = "";
            }
            String port = "80";
            if (landSysUrl.split("/")[2].contains(":")) {
                port = landSysUrl.split("/")[2].split(":")[1];
            }
            mApplication.CONFIG_INSIDE_FILE_TRANSLATE_IP = ip + ":" + port;
            TimberUtil.d(mTag, "CONFIG_INSIDE_FILE_TRANSLATE_IP -> "
                    + mApplication.CONFIG_INSIDE_FILE_TRANSLATE_IP);
            mApplication.CONFIG_YNEDUT_V8_APP_PAGE_URL = landSysUrl
                    + URLs.V8_POSITON_PAGE;
            TimberUtil.d(mTag, "CONFIG_YNEDUT_V8_APP_PAGE_URL -> "
                    + mApplication.CONFIG_YNEDUT_V8_APP_PAGE_URL);
            mApplication.CONFIG_YNEDUT_V8_APP_MENUS_URL = landSysUrl
                    + URLs.APP_CENTER_V8_MENU;
            TimberUtil.d(mTag, "CONFIG_YNEDUT_V8_APP_MENUS_URL -> "
                    + mApplication.CONFIG_YNEDUT_V8_APP_MENUS_URL);
            //	待办
            mApplication.CONFIG_YNEDUT_V8_EVENT_OA_URL = landSysUrl
                    + URLs.OA_TODO_ANDROID;
            TimberUtil.d(mTag, "CONFIG_YNEDUT_V8_EVENT_OA_URL -> "
                    + mApplication.CONFIG_YNEDUT_V8_EVENT_OA_URL);
            mApplication.CONFIG_YNEDUT_V8_EVENT_OA_DETAIL_URL = landSysUrl
                    + URLs.OA_TO_DETAIL;
            TimberUtil.d(mTag, "CONFIG_YNEDUT_V8_EVENT_OA_DETAIL_URL -> "
                    + mApplication.CONFIG_YNEDUT_V8_EVENT_OA_DETAIL_URL);
            mApplication.CONFIG_YNEDUT_V8_EVENT_V7OA_DETAIL_URL = landSysUrl
                    + URLs.JUMP_OA_POSITION_PAGE;
            TimberUtil.d(mTag, "CONFIG_YNEDUT_V8_EVENT_V7OA_DETAIL_URL -> "
                    + mApplication.CONFIG_YNEDUT_V8_EVENT_V7OA_DETAIL_URL);

            /**
             * LBS部分接口,配置
             */
            mApplication.CONFIG_LBS_URL_CONFIG = landSysUrl
                    + URLs.GPS_GET_RULE;
            // Both LBS URLs are also written to LastLoginUserSP, not only kept in AppController.
            LastLoginUserSP.saveGpsRuleUrl(SplashActivity.this,
                    mApplication.CONFIG_LBS_URL_CONFIG);
            TimberUtil.d(mTag, "CONFIG_LBS_URL_CONFIG -> "
                    + mApplication.CONFIG_LBS_URL_CONFIG);
            mApplication.CONFIG_LBS_URL_BATH_UPLOAD = landSysUrl
                    + URLs.GPS_UPLOAD_MULTIPTE;
            LastLoginUserSP.saveBathGpsSubmitUrl(SplashActivity.this,
                    mApplication.CONFIG_LBS_URL_BATH_UPLOAD);
            TimberUtil.d(mTag, "CONFIG_LBS_URL_BATH_UPLOAD -> "
                    + mApplication.CONFIG_LBS_URL_BATH_UPLOAD);
        }
    }

    /**
     * Returns true only if all perms are already granted. Otherwise it starts the request with the
     * rationale string under the given code and returns false; the answer comes later in
     * onRequestPermissionsResult.
     */
    private boolean checkPermission(final String []perms ,int code){
        if (EasyPermissions.hasPermissions(this,perms)){
            return true;
        }
        EasyPermissions.requestPermissions(this,getResources().getString(R.string.permission_first_tip),code,perms);
        return false;
    }

    private void countDownStartActivity() {
        if (!isFirstLaunch) {
            // Without a local image, the skip area and bottom image are hidden and the launch runs
            // after 1 s.
            if (!setLocalImage()) {
                linJumpLoad.setVisibility(View.GONE);
                bottomImg.setVisibility(View.GONE);
                mHandler.postDelayed(mCommonLaunchAction, 1000);
            } else {
                linJumpLoad.setVisibility(View.VISIBLE);
                bottomImg.setVisibility(View.VISIBLE);
                // With an image, the counter text counts down from 4 s in 1 s steps, but the
                // launch is posted at 3 s, so it runs before the counter reaches zero.
                mCountDownTimerUtil = new CountDownTimerUtil(4000, 1000, splashTimeTxt);
                mCountDownTimerUtil.start();
                mHandler.postDelayed(mCommonLaunchAction, 3000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues the countdown, or the push launch, that the hasPermission guard held back.
        if (requestCode == 1){
            hasPermission = true;           //返回权限授予之后，继续执行
            // Any launch already posted is removed first, so the countdown does not run twice.
            mHandler.removeCallbacks(mCommonLaunchAction);
            if (isTuisong) {
                mHandler.post(mCommonLaunchAction);
            } else {
                countDownStartActivity();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the splash image's web page resumes the launch at once, whatever the
        // result code.
        if (requestCode == OPEN_URL_CODE) {
            mHandler.post(mCommonLaunchAction);
        }
    }

    /**
     * The listener argument is ignored, and every call passes null.
     */
    private View inflateWelView(int imgResId, View.OnClickListener listener) {
        final View w = LayoutInflater.from(this).inflate(
                R.layout.welcome_item_layout, null);

        final ImageView img = (ImageView) w.findViewById(R.id.wel_img);
        img.setImageResource(imgResId);

        return w;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Skip removes the pending launch and stops the counter before posting the launch at
            // once, so it runs a single time.
            switch (v.getId()) {
                case R.id.lin_jump_load:
                    mHandler.removeCallbacks(mCommonLaunchAction);
                    if (mCountDownTimerUtil != null)
                        mCountDownTimerUtil.cancel();
                    mHandler.post(mCommonLaunchAction);
                    break;
                case R.id.startBtn: {
                    Intent intent = new Intent(SplashActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.zoom_out_enter,
                            R.anim.zoom_out_exit);
                }
                break;
                case R.id.splash_img: {
                    //给开机图片添加url字段
                    if (imageInfo == null)
                        return;
                    // A click does nothing unless setLocalImage loaded metadata with a non-empty
                    // url.
                    if (StringUtils.isEmpty(imageInfo.get("url")))
                        return;
                    mHandler.removeCallbacks(mCommonLaunchAction);
                    if (mCountDownTimerUtil != null)
                        mCountDownTimerUtil.cancel();
                    Intent it = new Intent(SplashActivity.this, TabTencentWebActivity.class);
                    it.putExtra("url",
                            imageInfo.get("url"));
                    // The pending launch was removed above, so onActivityResult must post it again
                    // or the splash would stay on screen.
                    startActivityForResult(it, OPEN_URL_CODE);
                }
                break;
            }
        }
    };

    /**
     * Holds the guide views in a fixed list, and each view serves as its own page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        // 界面列表
        private List<View> views;

        ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Adds the view at index 0 and returns the view itself, which isViewFromObject then
            // matches by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * 设置本地图片，如果有的话
     *
     * @return 是否有图片
     */
    private boolean setLocalImage() {
        // Slot 0 of SaveImageAsyncTask's saved images is the splash image.
        if (SaveImageAsyncTask.hasImage(0)) {
            TimberUtil.e("tester", "本地有图片");
            String localPath = SaveImageAsyncTask.localImagePath(0);
            Bitmap splashBitmap = BitmapFactory.decodeFile(localPath);
            splashImg.setImageBitmap(splashBitmap);
            try {
                // If the metadata cannot be parsed, imageInfo keeps its last value (an empty map
                // at first), and the method still returns true because the bitmap was shown.
                imageInfo = lastUser.getImageInfo("splash_local_image_id");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                splashImg.setImageBitmap(splashBitmap);
            }
            return true;
        } else {
            // Setting this to null makes clicks on the splash image do nothing.
            imageInfo = null;
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the pending launch so that backing out of the splash does not later open
        // MainActivity or LoginActivity.
        mHandler.removeCallbacks(mCommonLaunchAction);
        if (mHandler.hasMessages(1))
            mHandler.removeMessages(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only message 1 is removed here; a launch runnable already posted still runs.
        if (mHandler.hasMessages(1))
            mHandler.removeMessages(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The start button appears only on the last page, index 2 for three pictures, and is
        // hidden on every other page.
        if (position == pics.length-1) {
            tv_goto_login.setVisibility(View.VISIBLE);
        } else {
            tv_goto_login.setVisibility(View.GONE);
        }
    }
    private boolean isTuisong = false;

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> map) {
        // Marks the launch as coming from a push, which initView and onRequestPermissionsResult
        // check to skip the countdown.
        isTuisong = true;
        if (map != null) {
            // Each pass builds a new NoticeEvent from the same four map keys, so the one kept at
            // the end holds those values whatever the entry count; an empty map leaves noticeEvent
            // null.
            for(Map.Entry<String, String> entry : map.entrySet()){
                noticeEvent = new NoticeEvent();
                noticeEvent.setUrlType(map.get("urlType"));
                noticeEvent.setUrlToSource(map.get("urlToSource"));
                noticeEvent.setUrl(map.get("url"));
                noticeEvent.setMsgId(map.get("id"));
                TimberUtil.e(mTag, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            TimberUtil.e(mTag, "@收到通知 && 自定义消息为空");
        }
    }

    private NoticeEvent noticeEvent;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the on-screen counter if the activity is destroyed while it is still running.
        if (mCountDownTimerUtil != null)
            mCountDownTimerUtil.cancel();
    }
}
