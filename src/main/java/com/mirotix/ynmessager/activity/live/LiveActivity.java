/*
 * Runs one live meeting screen, driven by the meeting parameters in the launch bundle. The current
 * account is matched against the bundle's presenter to choose Presenter or Attendee, and the XMPP
 * and HTTP interactors are wired into an HttpXmppPresenter that fetches the meeting info. In
 * meeting states 1 and 2, initPusherAndPull builds the Alivc pusher, the player and a
 * LivePresenter over them. fullMainPreview then starts pushing or pulling, depending on identity,
 * state and the selected stream. The rest manages overlays: the abnormal screen, a raise-hand
 * banner and slide tip that hide themselves after five seconds, orientation, permission results
 * and the back-key exit flow.
 */
package com.mirotix.ynmessager.activity.live;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.SurfaceStatus;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.dialog.DialogLiveQuit;
import com.mirotix.ynmessager.activity.live.interactor.HttpInteractorImpl;
import com.mirotix.ynmessager.activity.live.interactor.LiveInteractorImpl;
import com.mirotix.ynmessager.activity.live.interactor.XMPPInteractorImpl;
import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.item.LiveStream;
import com.mirotix.ynmessager.activity.live.presenter.HttpXmppPresenter;
import com.mirotix.ynmessager.activity.live.presenter.HttpXmppPresenterImpl;
import com.mirotix.ynmessager.activity.live.presenter.LivePresenter;
import com.mirotix.ynmessager.activity.live.presenter.LivePresenterImpl;
import com.mirotix.ynmessager.activity.live.view.LiveView;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveConfig;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.DensityUtils;
import com.mirotix.ynmessager.view.GifView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LiveActivity extends BaseLiveActivity implements LiveView {

    /**
     * Camera preview surface for pushing; the pusher and PrepareFragment both draw into it.
     */
    private SurfaceView pushSurface;
    /**
     * Surface the player renders the pulled stream into; it is shown instead of pushSurface when
     * this user only watches.
     */
    private SurfaceView pullSurface;
    protected ControllerFragment controllerFragment;
    private GifView gifLoading1;
    private LiveInteractorImpl liveInteractor;
    public HttpInteractorImpl httpInteractor;
    public XMPPInteractorImpl xmppInteractor;
    public HttpXmppPresenter httpXmppPresenter;
    protected LivePresenter livePresenter;
    protected PrepareFragment prepareFragment;
    private TextView tvAbnormal;
    private ImageView ivNoCamera;
    private LinearLayout linScreen;
    /**
     * Holds the stream list and the currently selected stream id that fullMainPreview reads to
     * build the pull address.
     */
    protected LiveMettingInfo liveMettingInfo;//会议相关信息

    protected String startTime;

    protected String groupId;
    public String meetingId;
    private String presenter;
    /**
     * Meeting state from the bundle; 1 and 2 enable pushing and pulling, and 3 and 4 stop
     * reconnection from refetching meeting info.
     */
    protected int mettingState;
    private LinearLayout linRaiseContent;
    private TextView tvRaiseNum;
    private LinearLayout linSlideTip;


    public int getMettingState() {
        return mettingState;
    }


    public IdentityEnum getIdentityEnum() {
        return identityEnum;
    }


    public LiveMettingInfo getLiveMettingInfo() {
        return liveMettingInfo;
    }

    public void setLiveMettingInfo(LiveMettingInfo liveMettingInfo) {
        this.liveMettingInfo = liveMettingInfo;
    }
    //************公共部分*******************
    protected int chatType;
    /**
     * When true, a Presenter pulls the selected stream in fullMainPreview instead of pushing its
     * own camera.
     */
    protected boolean hasSpeaker = false;

    @SuppressLint("HandlerLeak")
    private Handler reconnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //进行会议信息的获取
            httpXmppPresenter.initMettingInfo(meetingId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressDialog("");
        // groupId, meetingId and the two fragments are read at this moment and passed as values,
        // so they must already be filled before these lines; a later assignment to the fields
        // would not reach the interactor or the presenter.
        xmppInteractor = new XMPPInteractorImpl(LiveActivity.this, xmppConnectionManager, groupId, meetingId);
        httpInteractor = new HttpInteractorImpl(this);
        httpXmppPresenter = new HttpXmppPresenterImpl(this, httpInteractor,
                xmppInteractor, controllerFragment, prepareFragment);
        httpXmppPresenter.initMettingInfo(meetingId);
    }

    @Override
    protected void initParms(Bundle mBundle) {
        try {
            // If the bundle is null or has no groupId, the contains call below throws a
            // NullPointerException, which the catch turns into empty-string defaults so the
            // presenter comparison later cannot fail on null.
            groupId = mBundle.getString("groupId");
            meetingId = mBundle.getString("mettingId");
            presenter = mBundle.getString("presenter");
            mettingState = mBundle.getInt("state");
            startTime = mBundle.getString("startTime");
            // "dis" is tested first, so a groupId containing both substrings gets chatType 3, and
            // one containing neither leaves chatType at its earlier value; for example, "group_12"
            // gives 2.
            if (groupId.contains("dis")) {
                chatType = 3;
            } else if (groupId.contains("group")) {
                chatType = 2;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            if (groupId == null) groupId = "";
            if (meetingId == null) meetingId = "";
            if (presenter == null) presenter = "";
        }
        // Only an exact match between the bundle's presenter and the last logged-in account gives
        // Presenter; every other user starts as an Attendee, and initPusherAndPull may later
        // replace this identity.
        if (presenter.equals(LastLoginUserSP.getInstance(LiveActivity.this).getUserAccount())) {
            identityEnum = IdentityEnum.Presenter;
        } else {
            identityEnum = IdentityEnum.Attendee;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_live;
    }

    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected void initView(View mContextView) {
        linScreen = findViewById(R.id.lin_live_screen);
        tvAbnormal = findViewById(R.id.tv_live_abnormal);
        ivNoCamera = findViewById(R.id.iv_no_camera);
        pushSurface = findViewById(R.id.surface_main_push);
        pullSurface = findViewById(R.id.surface_main_pull);
        gifLoading1 = findViewById(R.id.gf_live_wait);
        linRaiseContent = findViewById(R.id.lin_live_raise_content);
        tvRaiseNum = findViewById(R.id.tv_live_raise_num);
        linSlideTip = findViewById(R.id.lin_live_slide_tip);
        addFragment();
        initListener();
    }

    /**
     * Both fragments are added to the same container, PrepareFragment last, so it sits on top. It
     * gets the push surface and this view before the transaction is committed.
     */
    private void addFragment() {
        FragmentManager mFragmentManager = LiveActivity.this.getFragmentManager();
        controllerFragment = new ControllerFragment();
        prepareFragment = new PrepareFragment();
        prepareFragment.setPreViewSurface(pushSurface);
        prepareFragment.setLiveView(this);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.fragment_content, controllerFragment);
        ft.add(R.id.fragment_content, prepareFragment);
        ft.commit();
    }

    @Override
    protected void initListener() {
        // Tapping the raise-hand banner opens the meeting dialog and slides the banner away at
        // once instead of waiting for its five-second timer.
        linRaiseContent.setOnClickListener(v -> {
            controllerFragment.showMeetingDialog();
            if (linRaiseContent.getVisibility() == View.VISIBLE) {
                dismissRaiseLayout();
            }
        });
    }

    @Override
    protected void reconnectionSuccess() {
        // In states 3 and 4 the refetch is skipped and isCanControl is left as it was.
        if (mettingState == 3 || mettingState == 4) {
            return;
        }
        // Posted through the handler, so the refetch runs on the main thread even if this callback
        // arrives on another thread.
        reconnHandler.sendEmptyMessage(1);
        isCanControl = true;
    }


    /**
     * Does nothing outside states 1 and 2. Each of pusher, player and livePresenter is built only
     * while it is still null, so repeated calls reuse the existing objects. The identity passed in
     * replaces the field, and in the non-attendee case the push preview is prepared.
     */
    public void initPusherAndPull(IdentityEnum identityEnum) {
        this.identityEnum = identityEnum;
        switch (mettingState) {
            case 1://直接开始
            case 2://准备中
                if (mPusher == null) {
                    mPusher = new AlivcLivePusher();
                    AlivcLivePushConfig pushConfig = LiveConfig.getPushConfig(this);
                    mPusher.init(getApplicationContext(), pushConfig);
                    // pushCallback only records the surface lifecycle in mSurfaceStatus; it does
                    // not start or stop the pusher.
                    pushSurface.getHolder().addCallback(pushCallback);
                }
                if (mPlayer == null) {
                    mPlayer = LiveConfig.getPullConfig(this, pullSurface);
                    pullSurface.getHolder().addCallback(LiveConfig.pullCallback(pullSurface, mPlayer));
                }
                if (livePresenter == null) {
                    liveInteractor = new LiveInteractorImpl(mPusher, mPlayer, getApplicationContext());
                    // The presenter receives liveMettingInfo and controllerFragment as they are
                    // now; later calls to setLiveMettingInfo replace this activity's field but not
                    // the reference already handed over.
                    livePresenter = new LivePresenterImpl(this, identityEnum, liveMettingInfo,
                            liveInteractor, httpInteractor, xmppInteractor, controllerFragment);
                }
                // Presenter and Spokesman both prepare the camera preview; the boolean is false
                // for state 1 and true for state 2.
                if (identityEnum != IdentityEnum.Attendee) {
                    if (mettingState == 1) {
                        livePresenter.prepareMainSurface(pushSurface, false);
                    } else {
                        livePresenter.prepareMainSurface(pushSurface, true);
                    }
                }
                break;
            default:
                break;
        }


    }

    @Override
    public Context getContext() {
        return this;
    }

    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

    public SurfaceHolder.Callback pushCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The first creation moves UNINITED to CREATED, and a creation after DESTROYED moves
            // to RECREATED. Any later surfaceChanged overwrites either with CHANGED.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // liveInteractor is null until initPusherAndPull has run in state 1 or 2. Otherwise the
        // current mute flag is applied again to the interactor on every resume.
        if (liveInteractor != null) {
            liveInteractor.setMute(liveInteractor.isMute());
        }
    }

    @Override
    protected void onDestroy() {
        httpXmppPresenter.outOfVideoLive();
        // Cancels a pending raise-banner dismissal so it cannot animate views of a destroyed
        // activity.
        dissmissRaiseHandler.removeCallbacks(dissmissRun);
        if (livePresenter != null) {
            livePresenter.destory();
        }
        super.onDestroy();
    }


    @Override
    public void fullMainPreview(boolean isPush) {
        if (isPush) {
            startFullAnim(pushSurface);
        } else {
            startFullAnim(pullSurface);
        }
        setStatusBarColor();
        String pullUrl = "";
        //得到拉流的地址
        if (liveMettingInfo.getLiveListStreams() != null) {
            // With no stream selected yet, the first stream is chosen and its id stored, so later
            // calls find the same stream through the loop below.
            if (StringUtils.isEmpty(liveMettingInfo.getNowStreamId())) {
                //默认当前为第一个,传输视频先传输第一个流
                LiveStream pushStream = liveMettingInfo.getLiveListStreams().get(0);
                liveMettingInfo.setNowStreamId(pushStream.getStreamId());
                pullUrl = pushStream.getRtmpPullAddr();
            } else {
                // Searches for the selected id; if several streams share it, the last match wins,
                // and if none matches, pullUrl stays empty.
                for (LiveStream stream : liveMettingInfo.getLiveListStreams()) {
                    if (liveMettingInfo.getNowStreamId().equals(stream.getStreamId())) {
                        pullUrl = stream.getRtmpPullAddr();
                    }
                }
            }
        }
        switch (identityEnum) {
            case Presenter:
                if (hasSpeaker) {
                    livePresenter.startPull(pullUrl);
                } else {
                    if (mettingState == 1) {
                        // State 1 pushes with "continue". State 2 pushes with "start" and then
                        // becomes 1, so the next call continues instead of starting again.
                        livePresenter.startPush(liveMettingInfo, "continue");
                    } else if (mettingState == 2) {
                        livePresenter.startPush(liveMettingInfo, "start");
                        mettingState = 1;
                    }
                }
                break;
            case Spokesman:
                // A Spokesman pushes only while the meeting is in state 1; in any other state
                // nothing starts.
                if (mettingState == 1) {
                    livePresenter.startPush(liveMettingInfo, "continue");
                }
                break;
            case Attendee:
                livePresenter.startPull(pullUrl);
                break;
            default:
                break;
        }
    }


    /**
     * 开启全屏动画
     *
     * @param surfaceView
     */
    private void startFullAnim(SurfaceView surfaceView) {
        surfaceView.setVisibility(View.VISIBLE);
        // Alpha is reset to full because endFullAnim fades the surface to 0, and without this
        // reset a reused surface would stay invisible.
        surfaceView.setAlpha(1.0f);
        // Both axes grow together from 55% to full size over 500 ms.
        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(surfaceView, "ScaleX", 0.55f, 1.0f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(surfaceView, "ScaleY", 0.55f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.play(objectAnimator0).with(objectAnimator1);
        set.start();
    }

    public void endFullAnim(boolean isPush) {
        SurfaceView surfaceView = isPush ? pushSurface : pullSurface;
        // Made visible first so the fade is actually seen; it becomes GONE only when the fade
        // ends.
        surfaceView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(surfaceView, "Alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        // Added after start, but the animation runs on later frames, so the listener still
        // receives its end callback.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                surfaceView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void changeSurface(boolean isPush) {
        // The push branch hides the player, animates the camera surface in and prepares it again
        // with false; the pull branch only swaps which surface is shown.
        if (isPush) {
            pullSurface.setVisibility(View.GONE);
            startFullAnim(pushSurface);
            livePresenter.prepareMainSurface(pushSurface, false);
        } else {
            pushSurface.setVisibility(View.GONE);
            pullSurface.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showScreen(@StringRes int r, int stateN) {
        linScreen.setVisibility(View.VISIBLE);
        tvAbnormal.setText(r);
        // State 0 is the no-camera case: it shows the camera icon, gray text and
        // clickRefresh(true). Every other state shows the loading gif, the highlight colour and
        // clickRefresh(false).
        if (stateN == 0) {
            ivNoCamera.setVisibility(View.VISIBLE);
            gifLoading1.setVisibility(View.GONE);
            controllerFragment.clickRefresh(true,stateN);
            tvAbnormal.setTextColor(getResources().getColor(R.color.common_gray));
        } else {
            ivNoCamera.setVisibility(View.GONE);
            gifLoading1.setVisibility(View.VISIBLE);
            tvAbnormal.setTextColor(getResources().getColor(R.color.live_cheak_title_color));
            controllerFragment.clickRefresh(false,stateN);
        }
    }

    @Override
    public void showScreen(String content, int stateN) {
        linScreen.setVisibility(View.VISIBLE);
        tvAbnormal.setText(content);
        if (stateN == 0) {
            ivNoCamera.setVisibility(View.VISIBLE);
            gifLoading1.setVisibility(View.GONE);
            controllerFragment.clickRefresh(true,stateN);
            tvAbnormal.setTextColor(getResources().getColor(R.color.common_gray));
        } else {
            ivNoCamera.setVisibility(View.GONE);
            gifLoading1.setVisibility(View.VISIBLE);
            tvAbnormal.setTextColor(getResources().getColor(R.color.live_cheak_title_color));
            controllerFragment.clickRefresh(false,stateN);
        }
    }


    @Override
    public void updateLiveStreams(List<LiveStream> list) {
        // Replaces the list that fullMainPreview searches; the selected stream id is kept, so the
        // next lookup can match a stream in the new list or find none.
        liveMettingInfo.setLiveListStreams(list);
    }

    @Override
    public void hideScreen() {
        linScreen.setVisibility(View.GONE);
    }

    /**
     * A handler tied to the main thread, so the delayed dismissal runs where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler dissmissRaiseHandler = new Handler();
    private Runnable dissmissRun = () -> dismissRaiseLayout();

    @Override
    public void showRaiseHandLayout(int num) {
        // The count is always written, even while the banner is already showing; for example, num
        // 3 puts the digit 3 into the message.
        String showTxt = "有" + num + "人举手发言";
        tvRaiseNum.setText(showTxt);
        // Only a hidden banner is animated in and gets a new timer, so repeated calls while it is
        // visible update the text without extending its five seconds.
        if (linRaiseContent.getVisibility() == View.GONE) {
            try {
                linRaiseContent.setVisibility(View.VISIBLE);
                linRaiseContent.setTranslationX(DensityUtils.dp2px(this, 135));
                // Slides in from 135 dp off to the right back to its place over 500 ms.
                ObjectAnimator.ofFloat(linRaiseContent, "TranslationX", DensityUtils.dp2px(this, 135), 0).setDuration(500).start();
                // Removing first leaves a single pending dismissal, five seconds after this call.
                dissmissRaiseHandler.removeCallbacks(dissmissRun);
                dissmissRaiseHandler.postDelayed(dissmissRun, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismissRaiseLayout() {
        // Does nothing when the banner is already hidden, so a timer firing after a manual
        // dismissal has no effect.
        if (linRaiseContent.getVisibility() == View.VISIBLE) {
            try {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linRaiseContent, "TranslationX", 0, DensityUtils.dp2px(this, 135));
                objectAnimator.setDuration(500).start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The banner becomes GONE only after it has slid fully out, and any timer
                        // still pending is then cancelled.
                        linRaiseContent.setVisibility(View.GONE);
                        dissmissRaiseHandler.removeCallbacks(dissmissRun);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showSlideTipLayout() {
        linSlideTip.setVisibility(View.VISIBLE);
        // Alpha starts at 0 so the tip fades in instead of flashing at full opacity.
        linSlideTip.setAlpha(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(linSlideTip, "Alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
        // Hides the tip five seconds after it is shown; this posted runnable is not kept, so a
        // second call schedules a second hide.
        new Handler().postDelayed(() -> hideSlideTipLayotu(), 5000);
    }

    @Override
    public void hideSlideTipLayotu() {
        // Fades from full to transparent, then removes the tip from layout when the fade ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(linSlideTip, "Alpha", 1f, 0f);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                linSlideTip.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes 0 for portrait and 1 for any other orientation to the controller fragment.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            controllerFragment.changeScreenOrientation(0);
        } else {
            controllerFragment.changeScreenOrientation(1);
        }
    }

    @Override
    public void changeScreenOrientation(int statu) {
        // 0 locks the screen in portrait; any other value unlocks it and lets the sensor choose.
        if (statu == 0) {
            lockPortrait(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            lockPortrait(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Clears the flag of each denied camera or microphone permission; other permissions are
        // ignored.
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.CAMERA)) {
                hasCamera = false;
            } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                hasRecord = false;
            }
        }
        // Any denial, including microphone only, shows the no-camera screen in state 0.
        showScreen(R.string.live_no_camera, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Sets the flags again on grant; the abnormal screen is not hidden here.
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.CAMERA)) {
                hasCamera = true;
            } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                hasRecord = true;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed. In state 1 a Presenter gets a confirmation dialog instead
            // of leaving, a Spokesman first ends its own speaking and then leaves, and anyone else
            // leaves at once.
            case KeyEvent.KEYCODE_BACK:
                if (mettingState == 1) {
                    if (identityEnum == IdentityEnum.Presenter) {
                        showExitDialog(0);
                    } else if (identityEnum == IdentityEnum.Spokesman) {
                        httpXmppPresenter.overSelfSpeaker();
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 结束直播的弹框提示
     */
    public void showExitDialog(final int type) {
        DialogLiveQuit dialogLiveQuit = new DialogLiveQuit();
        dialogLiveQuit.show(getFragmentManager(), "exit");
        Bundle bundle = new Bundle();
        bundle.putInt("titleType", type);
        dialogLiveQuit.setArguments(bundle);
        dialogLiveQuit.setOnLiveQuitListener(new DialogLiveQuit.OnLiveQuitListener() {
            @Override
            public void onQuit() {
                // Only a Presenter ends the whole broadcast, sending the stop message; any user
                // who confirms then leaves the activity.
                if (identityEnum == IdentityEnum.Presenter) {
                    httpXmppPresenter.overVideoLive(getResources().getString(R.string.live_msg_content_stop));
                }
                LiveActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
