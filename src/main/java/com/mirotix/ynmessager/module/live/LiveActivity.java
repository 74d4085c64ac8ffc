/*
 * Runs the live video meeting screen: it reads the meeting, user and cloud-room settings from the
 * launch bundle, builds the XMPP, HTTP, prepare, live and controller presenters, then reacts to
 * their callbacks by switching between the countdown, in-progress, cancelled and ended layouts.
 * Presenters and speakers push camera and audio into a TRTC room and can configure server-side
 * mixing of all room streams into one canvas. Attendees leave the room and pull a stream through
 * TXLivePlayer from a URL derived from the room id and presenter. Shared fields such as
 * mettingState, identityEnum, close, isCanControl and mVideosInRoom are read by click handlers,
 * network and connection callbacks and layout code, so each callback updates them before changing
 * views. A chat list shows group messages, image sends and resends, a participant picker result
 * adds members and notifies the room, and onDestroy stops players, leaves the room and releases
 * receivers, presenters and the XMPP manager.
 */
package com.mirotix.ynmessager.module.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.live.adapter.LiveChatAdapter;
import com.mirotix.ynmessager.module.live.dialog.DialogCountTimeFragment;
import com.mirotix.ynmessager.module.live.dialog.DialogInviteSpeak;
import com.mirotix.ynmessager.module.live.dialog.DialogLiveConflit;
import com.mirotix.ynmessager.module.live.dialog.DialogLiveQuit;
import com.mirotix.ynmessager.module.live.dialog.DialogMettingFragment;
import com.mirotix.ynmessager.module.live.dialog.LiveInviteDialog;
import com.mirotix.ynmessager.module.live.dialog.LiveNetDialog;
import com.mirotix.ynmessager.module.live.interactor.ControllerInteractorImpl;
import com.mirotix.ynmessager.module.live.interactor.HttpInteractorImpl;
import com.mirotix.ynmessager.module.live.interactor.LiveInteractorImpl;
import com.mirotix.ynmessager.module.live.interactor.PrepareInteractor;
import com.mirotix.ynmessager.module.live.interactor.PrepareInteractorImpl;
import com.mirotix.ynmessager.module.live.interactor.XMPPInteractorImpl;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.presenter.ControllerPresenter;
import com.mirotix.ynmessager.module.live.presenter.ControllerPresenterImpl;
import com.mirotix.ynmessager.module.live.presenter.HttpXmppPresenter;
import com.mirotix.ynmessager.module.live.presenter.HttpXmppPresenterImpl;
import com.mirotix.ynmessager.module.live.presenter.LivePresenter;
import com.mirotix.ynmessager.module.live.presenter.LivePresenterImpl;
import com.mirotix.ynmessager.module.live.presenter.PreparePresenter;
import com.mirotix.ynmessager.module.live.presenter.PreparePresenterImpl;
import com.mirotix.ynmessager.module.live.view.AudioLevelManager;
import com.mirotix.ynmessager.module.live.view.LiveControllerView;
import com.mirotix.ynmessager.module.live.view.LivePrepareView;
import com.mirotix.ynmessager.module.live.view.LiveView;
import com.mirotix.ynmessager.module.live.view.TestCustomVideo.TestRenderVideoFrame;
import com.mirotix.ynmessager.module.live.view.TestCustomVideo.TestSendCustomVideoData;
import com.mirotix.ynmessager.module.live.view.videolayout.TRTCVideoLayout;
import com.mirotix.ynmessager.module.live.view.videolayout.TRTCVideoLayoutManager;
import com.mirotix.ynmessager.module.live.view.widget.ItemAlphaDecoration;
import com.mirotix.ynmessager.module.live.xmpp.LiveXmppManager;
import com.mirotix.ynmessager.module.picker.matisse.GifSizeFilter;
import com.mirotix.ynmessager.module.picker.matisse.Glide4Engine;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.StatusChangedCallBack;
import com.mirotix.ynmessager.util.DensityUtils;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.ImageUtil;
import com.mirotix.ynmessager.util.InputUtil;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.MessageUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.DisableEmojiEditText;
import com.mirotix.ynmessager.view.GifView;
import com.mirotix.ynmessager.view.LiveRecycleView;
import com.mirotix.ynmessager.view.PileLayout;
import com.mirotix.ynmessager.view.WrapContentLinearLayoutManager;
import com.mirotix.ynmessager.view.face.FaceRelativeLayout;
import com.mirotix.ynmessager.view.progressButton.CircularProgressButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseLiveActivity implements LiveView, StatusChangedCallBack, TRTCVideoLayoutManager.QualityListener, LivePrepareView, LiveControllerView, FaceRelativeLayout.OtherButtonsClickListener, BaseQuickAdapter.OnItemChildClickListener, TRTCVideoLayoutManager.ITRTCVideoViewLayoutListener {

    /**
     * Filled from the bundle in initParms and overwritten with LiveMettingInfo's start time in
     * initViewReady, initViewStarted and initViewStop.
     */
    protected String startTime;
    /**
     * Built once in initTrtcParms; its role decides in enterRoom whether local video and audio
     * start, and its userId names this user's stream in both mixing layouts.
     */
    public TRTCCloudDef.TRTCParams trtcParams;   // 关键参数
    protected LiveMettingInfo liveMettingInfo;
    /**
     * Every layout callback sets this before touching views, and the back key, the live-start
     * receiver, the network listener and fullMainPreview branch on it, so it has to match what the
     * screen shows.
     */
    protected int mettingState;   //会议状态 1：进行中 2：未开始 3：已取消 4：已结束
    protected String groupId;
    /**
     * Plays the pulled stream on mView; created in initPlay and set to null in onDestroy after
     * stopPlay, so nothing may use it after teardown.
     */
    public TXLivePlayer mLivePlayer;
    public TXCloudVideoView mView;
    /**
     * Shared instance obtained in initXmpp2 and released by destroySharedInstance in onDestroy;
     * the TRTC helpers below call it without a null check and so need initXmpp2 to have run.
     */
    public TRTCCloud trtcCloud;  //sdk接口实例
    protected int chatType;       //聊天类型

    /**
     * Self-restarting timer: onTick does nothing and onFinish calls start again, so once startPlay
     * starts it, it repeats every 20 seconds until enterRoom or onDestroy cancels it.
     */
    CountDownTimer timePlayer = new CountDownTimer(20 * 1000, 20 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            timePlayer.start();
        }
    };
    private PrepareInteractor prepareInteractor;
    /**
     * Created in initXmpp2 and set to null in onDestroy; onActivityResult uses it to post the
     * member list after people are added.
     */
    public HttpInteractorImpl httpInteractor;
    /**
     * Shared with httpXmppPresenter and controllerPresenter; it sends chat images, room messages
     * and the live resource, and its receive listener is removed in onDestroy.
     */
    public XMPPInteractorImpl xmppInteractor;

    /**
     * Taken from the bundle's groupId entry; it must be a decimal number because initTrtcParms
     * runs it through Integer.parseInt, and it is also the mix users' roomId and part of the
     * hashed stream name.
     */
    public String roomId;        //当前直播房间id
    public String meetingId;                //当前直播的会议id
    /**
     * Only assigned here in initParms' NullPointerException path, where it becomes the empty
     * string.
     */
    private String presenter;               //主持人
    private String loginNo;                  //我的登陆帐号
    private User mUser;                      //我的信息
    public HttpXmppPresenter httpXmppPresenter;

    /**
     * Chooses what the shared blue and red hand buttons do in clickListener; showPresenterLayout
     * and changeRaiseLayout set it together with the button text, so text and action change as a
     * pair.
     */
    private int clickType;          //当前点击按钮状态 1:开始会议 2：结束会议 3：举手发言 4：结束本人发言 5：取消举手
    private final int ACTIVITY_REQUEST_CODE = 10;
    private final int SHOW_MEET_DIALOG = 25;
    protected PreparePresenter preparePresenter;
    protected LivePresenter livePresenter;
    public TRTCVideoLayoutManager mVideoViewLayout;
    //腾讯云相关参数
    private int sdkAppId;           // 应用程序标识
    private String userSign;        //加密串
    /**
     * Holds null until getInfoSuccess builds it, so startPlay depends on meeting info having
     * loaded first.
     */
    public String strPlayUrl;             //播放地址
    /**
     * Playback domain from the bundle, inserted into strPlayUrl by getInfoSuccess.
     */
    private String domain;                //播放流域名
    /**
     * Created lazily, together with mCustomRender and mCustomRemoteRenderMap, the first time
     * startLocalVideo runs with isFrontCamera false.
     */
    private TestSendCustomVideoData mCustomCapture;       // 自定义采集，推送本地视频文件
    private TestRenderVideoFrame mCustomRender;              // 本地画面自定义渲染
    /**
     * Starts empty when startLocalVideo creates it; onDestroy stops every non-null renderer in it
     * and clears it.
     */
    public HashMap<String, TestRenderVideoFrame> mCustomRemoteRenderMap;                 // 远端视频画面渲染对象
    /**
     * SDK 日志等级
     */
    public int iDebugLevel = 0;

    /**
     * 是否开启音量大小提示
     */
    public boolean isAudioVolumeEvaluation = true;

    /**
     * Sub-stream canvas size stored by setSubStreamWH; both mixing methods size the canvas and the
     * full-canvas sub-stream layer from these, so they stay 0 until setSubStreamWH is called.
     */
    private int subStream_width;
    private int subStream_height;

    /**
     * Remote streams known in the room: enterRoom clears it, removeVideoStream and
     * startSDKRender's type-0 stop shrink it, and both mixing methods read it, treating streamType
     * 2 as the sub stream that startSDKRender renders with startRemoteSubStreamView.
     */
    public ArrayList<VideoStream> mVideosInRoom = new ArrayList<>();

    /**
     * Counts network-change callbacks; the network listener and status code 2 only reconnect when
     * it is above 1, so the listener's first callback never triggers reLogin.
     */
    private int net_num = 0;

    /**
     * Lets a not-yet-started meeting begin on this screen: it acts only when the broadcast's
     * meeting id equals meetingId and mettingState is 2, and skips the call when this user is the
     * presenter named in the broadcast.
     */
    private BroadcastReceiver mLiveStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("events.live.start".equals(intent.getAction())) {
                MessageVideoEntity tempPreMeeting = (MessageVideoEntity) intent.getSerializableExtra("video");
                if (meetingId.equals(tempPreMeeting.getMettingId()) && mettingState == 2) {
                    if (!tempPreMeeting.getPresenter().equals(loginNo)) {
                        httpXmppPresenter.startLive();
                    }
                }
            }

        }
    };
    private LiveInteractorImpl mLiveInteractor;

    /**
     * Obtained in initXmpp2 and set to null after onDestroy releases it; network and status
     * callbacks call reLogin on it.
     */
    private LiveXmppManager mLiveXmppManager;

    private LinearLayout btnBack;       //返回
    private LinearLayout btnSwitch;     //切换摄像头
    private FrameLayout btnGroup;      //参会人员
    /**
     * The blue and red buttons share one click branch and at most one is shown at a time;
     * clickType, not which button was pressed, picks the action.
     */
    private CircularProgressButton btnHandBlue;
    private CircularProgressButton btnHandRed;
    private Button btnSend;         //聊天发送
    private LinearLayout btnMic;            //直播页面声音按钮
    private LinearLayout btnCamera;         //直播页面摄像头按钮
    private ImageView btnSwitchCamera;
    private LinearLayout btnChatInput;
    private TextView tvAlert;
    /**
     * True goes with the pushing camera icon and false with the stop icon; the camera button
     * toggles it, handler message 12 forces it false, resetPushView uses it to decide whether to
     * reopen the camera, and showNetQuality only warns while it is true.
     */
    boolean close = true;

    private FaceRelativeLayout inputLayout;         //输入框

    private LiveChatAdapter liveChatAdapter;
    /**
     * Backing list of LiveChatAdapter, shared by reference, so every add or remove here needs a
     * notifyDataSetChanged, either directly or through the handler's message 0, before the list
     * shows it.
     */
    private LinkedList<GroupChatMsgEntity> entityList;
    /**
     * False after showSoftKeyboard and true after hideSoftKeyboard; touchListener reads it to
     * decide whether to scroll while hiding.
     */
    private boolean isHideSoft = true;
    /**
     * On each finger-down over the control overlay or the chat list it hides the keyboard, scrolls
     * the chat to the end only if the keyboard was open, and returns false so the view still
     * handles the touch.
     */
    private View.OnTouchListener touchListener = (view1, motionEvent) -> {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (isHideSoft) {
                hideSoftKeyboard(false);
            } else {
                hideSoftKeyboard(true);
            }
        }
        return false;
    };
    /**
     * True while the mic is live; setVolumeLevelImage shows the level drawable only then.
     */
    private boolean isPushRecord = true;
    /**
     * Its parity picks mute or unmute on the next mic tap; resetPushView sets it back to 0 so the
     * next tap mutes.
     */
    private int pushRecordClickNum = 0;

    private LinearLayout linTitleContent;
    private DisableEmojiEditText editText;
    private TextView tvTitle;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSecond;
    private TextView tvDay;
    private GifView gifLoading1;
    private LinearLayout linScreen;
    private TextView tvAbnormal;
    private ImageView ivMic;
    private ImageView ivCamera;
    private ImageView ivNoCamera;
    private ImageView prepareImage;
    private TextView tvState;
    private RelativeLayout control_view;
    private LinearLayout linTimeContent;
    private LinearLayout linMiddle;
    private TextView tvMeetingTitle;
    private LinearLayout chat_view;
    private LiveRecycleView recyclerViewChat;
    private TextView live_menber_num;
    private PileLayout pile_layout;

    private RelativeLayout relSwitchCamera;
    private LinearLayout linBottom;
    private TextView tv_live_subhead;

    private CommonReceiver commonReceiver;

    private LiveInviteDialog mLiveInviteDialog;
    /**
     * Set by clickRefresh from showScreen: state 0 makes the overlay refreshable and refreshType
     * records which state was shown.
     */
    private boolean viewPageViewClickable = false;
    private int refreshType;

    //会议人员列表
    private List<LiveMeeting> image_list = new ArrayList<>();

    /**
     * Cache directory that holds pm.mp4; onCreate copies the file there from raw resources and
     * startLocalVideo feeds it to the custom capture.
     */
    String path;

    //是否有pc 端共享屏幕
    private boolean hasPcShare = false;

    /**
     * Handler created with the activity and also handed to LiveChatAdapter: message 0 refreshes
     * and scrolls the chat, 11 rebuilds the avatar pile from image_list, 12 sets close false with
     * the stop icon and passes false to closeCamera, as a camera-button toggle would.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    liveChatAdapter.notifyDataSetChanged();
                    // Scrolls only with more than one item, to the last index; e.g. 7 items scroll
                    // to position 6.
                    if (liveChatAdapter.getItemCount() > 1) {
                        recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1));
                    }
                    break;
                case 11:
                    show_images();
                    break;
                case 12:
                    close = false;
                    ivCamera.setImageResource(R.mipmap.live_camera_stop);
                    livePresenter.closeCamera(close);
                    break;
                default:
                    break;
            }

        }
    };
    private TextView tvRaiseNum;
    private LinearLayout linRaiseContent;
    private int px_10;
    /**
     * Besides the raise banner, this handler also runs the delayed surface switch in
     * fullMainPreview and shows the conflict dialog; dissmissRun is removed from it once the
     * banner finishes hiding.
     */
    private Handler dissmissRaiseHandler = new Handler();
    private Runnable dissmissRun = this::dismissRaiseLayout;
    private DialogInviteSpeak dialogInviteSpeak;
    /**
     * Single member dialog created in initView and reused by showMeetingDialog and the refresh and
     * hide calls; showRaiseLayout checks its visibility to hold back the banner.
     */
    private DialogMettingFragment dialogMettingFragment;
    protected ControllerPresenter controllerPresenter;
    private LiveNetDialog liveNetDialog;
    private GreenDaoManager mGreenDaoManager;
    /**
     * Path returned by ImageUtil.takePhoto in onSendFileClick and read again in onActivityResult
     * under request code 4.
     */
    private String mCameraPhotoPath;

    @Override
    protected int bindLayout() {
        return R.layout.activity_live;
    }

    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pm.mp4 is copied only when missing, so later launches reuse the cached copy.
        path = FileUtil.getUserSDPath(false, "cache");
        if (!FileUtil.isFileExist(path + File.separator + "pm.mp4")) {
            FileUtil.copyFilesFromRaw(this, R.raw.pm, "pm.mp4", path);
        }
        // Caches 10dp and 100dp in pixels for the title and chat margins; e.g. at a density of 3,
        // 10dp is 30 px.
        px_10 = DensityUtils.dp2px(this, 10);
        px_100 = DensityUtils.dp2px(this, 100);
        // Order matters: initTrtcParms needs the bundle fields, initPlay binds the player to
        // mView, and initXmpp2 builds the presenters and manager that the receivers registered
        // last call into.
        initTrtcParms();
        initPlay();
        initXmpp2();
        initResigerter();
    }

    private void initResigerter() {
        // Registers the local live-start receiver and a connectivity receiver; onDestroy
        // unregisters both.
        IntentFilter filter = new IntentFilter();
        filter.addAction("events.live.start");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLiveStartReceiver, filter);
        commonReceiver = new CommonReceiver();
        commonReceiver.setNetWorkChangedListener(new CommonReceiver.netWorkChangedListener() {

            @Override
            public void netWorkChanged(String networkType) {
                // Every change is counted; losing the network blocks chat and member actions
                // through isCanControl, and coming back after the first callback logs XMPP in
                // again, calls rePersonIn and, for an attendee in a running meeting, restarts
                // playback.
                net_num++;
                if ("none".equals(networkType)) {
                    isCanControl = false;
                } else {
                    isCanControl = true;
                    if (net_num > 1) {
                        mLiveXmppManager.reLogin();
                        rePersonIn();
                        if (identityEnum == IdentityEnum.Attendee && mettingState == 1) {
                            startPlay();
                        }
                    }
                }
            }

        });

        IntentFilter filter1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered with a custom broadcast permission, so only senders holding that permission
        // reach this receiver.
        registerReceiver(commonReceiver, filter1, "com.mirotix.ynmessager.custom.permission",
                null);
    }

    private void initXmpp2() {
        // Shows a progress dialog that the initViewReady, initViewStarted, initViewStop and
        // initCancel callbacks hide, then builds the interactors before the presenters that take
        // them; initMettingInfo starts loading the meeting.
        showProgressDialog("");
        mLiveXmppManager = LiveXmppManager.getInstance(this);
        mLiveConnectionManager = mLiveXmppManager.getLiveConnectionManager();
        xmppInteractor = new XMPPInteractorImpl(this, mLiveConnectionManager, roomId, meetingId, loginNo, mUser);
        httpInteractor = new HttpInteractorImpl(LiveActivity.this, loginNo);
        httpXmppPresenter = new HttpXmppPresenterImpl(LiveActivity.this,
                httpInteractor, xmppInteractor, this, this, mUser, LiveActivity.this);
        httpXmppPresenter.initMettingInfo(meetingId);

        // Registers this activity for connection status; onDestroy removes it before releasing the
        // manager.
        mLiveConnectionManager.addStatusChangedCallBack(this);
        trtcCloud = TRTCCloud.sharedInstance(this);
        prepareInteractor = new PrepareInteractorImpl();
        // preparePresenter and controllerPresenter receive identityEnum as it is at this moment;
        // later role changes go through identityEnum on this activity and through checkVolume's
        // argument.
        preparePresenter = new PreparePresenterImpl(this, (PrepareInteractorImpl) prepareInteractor, identityEnum);
        ControllerInteractorImpl controllerInteractor = new ControllerInteractorImpl(LiveActivity.this, meetingId, groupId, mUser);
        controllerPresenter = new ControllerPresenterImpl(this, controllerInteractor, xmppInteractor, identityEnum);

    }

    @Override
    public void showCountTime(String day, String hour, String min, String second, boolean isDay) {
        String days = day + "天";
        String hours = hour + "小时";
        String mins = min + "分";
        String seconds = second + "秒";
        if (isDay) {
            tvDay.setVisibility(View.VISIBLE);
            tvDay.setText(days);
        } else {
            tvDay.setVisibility(View.GONE);
        }
        tvHour.setText(hours);
        tvMin.setText(mins);
        tvSecond.setText(seconds);

        if (days.equals("0天") && hours.equals("0小时") && mins.equals("0分") && seconds.equals("0秒") && mettingState == 2) {
            tvAlert.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            linTimeContent.setVisibility(View.GONE);
            // The presenter and other roles get different alert texts once the countdown reaches
            // zero.
            if (identityEnum == IdentityEnum.Presenter) {
                tvAlert.setText(getResources().getString(R.string.live_meeting_state_alert));
            } else {
                tvAlert.setText(getResources().getString(R.string.live_meeting_state_attendee_alert));
            }
        }
    }

    @Override
    public void initViewReady(LiveMettingInfo liveMettingInfo, IdentityEnum state) {
        // Speakers and presenters are locked to portrait before the countdown layout shows.
        if (state == IdentityEnum.Spokesman || state == IdentityEnum.Presenter) {
            changeScreenOrientation(0);

        }
        // Marks the meeting as not started before initPusherAndPull, which builds livePresenter
        // only for states 1 and 2.
        this.mettingState = 2;
        this.liveMettingInfo = liveMettingInfo;

        this.startTime = this.liveMettingInfo.getMettingStartTime();
        String presenterName = "主持人：" + this.liveMettingInfo.getPresenterName();
        tv_live_subhead.setText(presenterName);
        initPusherAndPull(state, false);
        startCountTime(this.liveMettingInfo.getMettingStartTime());
        // The presenter's preview fades in over the countdown card with the start button; other
        // roles see the card slide back and lose the hand buttons.
        if (state == IdentityEnum.Presenter) {
            tvTitle.setText(R.string.live_prepare_count_title);
            prepareImage.setImageResource(R.mipmap.live_count_down_time);
            startCutOffAnimation();
            showPresenterLayout(2, true);
        } else {
            tvTitle.setText(R.string.live_prepare_count_title);
            prepareImage.setImageResource(R.mipmap.live_count_down_time);
            startMergeAnimation();
            showAttendeeLayout(2);
        }
        hideProgressDialog();
    }

    //根据开始时间计算会议时间
    private void startCountTime(String startTime) {
        // Converts the start time text, which must follow yyyy-MM-dd HH:mm:ss, to milliseconds and
        // hands it to preparePresenter, which drives showCountTime.
        long time = TimeUtil.getMillisecondByDate(startTime, "yyyy-MM-dd HH:mm:ss");
        preparePresenter.countTime(time);
    }

    @Override
    public void initViewStarted(LiveMettingInfo liveMettingInfo, IdentityEnum state) {
        // Same orientation rule as initViewReady, but the meeting is marked in progress and the
        // surface is prepared with isFull true.
        if (state == IdentityEnum.Spokesman || state == IdentityEnum.Presenter) {
            changeScreenOrientation(0);

        }
        mettingState = 1;
        this.liveMettingInfo = liveMettingInfo;
        startTime = this.liveMettingInfo.getMettingStartTime();
        initPusherAndPull(state, true);
        //根据用户角色改变布局
        switch (state) {
            case Presenter:
                openPushLive(false);
                showPresenterLayout(1, true);
                break;
            case Spokesman:
                openPushLive(false);
                showSpeakerLayout();
                break;
            case Attendee:
                openPullLive();
                showAttendeeLayout(1);
                break;
            default:
                break;

        }
        hideProgressDialog();
    }


    @Override
    public void beAttenderByPresenter(LiveMettingInfo liveMettingInfo, IdentityEnum identityEnum) {
        // Switches this user to attendee and pull playback; identityEnum is stored first because
        // openPullLive, via fullMainPreview, branches on it.
        this.liveMettingInfo = liveMettingInfo;
        this.identityEnum = identityEnum;
        openPullLive();
        showAttendeeLayout(1);
    }

    @Override
    public void initViewStop(LiveMettingInfo liveMettingInfo) {
        // Shows the ended card with the meeting's real start and end times; no room is entered and
        // no media starts.
        mettingState = 4;
        this.liveMettingInfo = liveMettingInfo;
        startTime = this.liveMettingInfo.getMettingStartTime();
        tv_live_subhead.setVisibility(View.VISIBLE);
        prepareImage.setVisibility(View.VISIBLE);
        prepareImage.setImageResource(R.mipmap.live_video);
        tvState.setVisibility(View.VISIBLE);
        tvState.setText(getResources().getString(R.string.live_status_over));
        tvTitle.setText(R.string.live_prepare_stop_title);
        preparePresenter.setStartedTime(this.liveMettingInfo.getRealStartTime(), this.liveMettingInfo.getRealEndTime());
        showAttendeeLayout(4);
        hideProgressDialog();
    }

    @Override
    public void initCancel(LiveMettingInfo liveMettingInfo) {
        // Shows the cancelled card with the countdown hidden; no media starts.
        mettingState = 3;
        this.liveMettingInfo = liveMettingInfo;
        tvTitle.setVisibility(View.GONE);
        tv_live_subhead.setVisibility(View.VISIBLE);
        prepareImage.setVisibility(View.VISIBLE);
        prepareImage.setImageResource(R.mipmap.live_no_video);
        tvState.setVisibility(View.VISIBLE);
        tvState.setText(getResources().getString(R.string.live_status_cancel));
        linTimeContent.setVisibility(View.GONE);
        showAttendeeLayout(3);
        hideProgressDialog();
    }

    @Override
    public void stopMeetingView(int state, LiveMettingInfo liveMettingInfo) {
        // Used when the meeting ends or is cancelled while open: it hides overlays, fades out the
        // pull view, removes the hand buttons, stops the countdown and shows the elapsed time from
        // the real start to now.
        hideScreen();
        endFullAnim(false);
        tv_live_subhead.setVisibility(View.VISIBLE);
        prepareImage.setVisibility(View.VISIBLE);
        mettingState = state;
        showAttendeeLayout(4);
        preparePresenter.stopCountTime();
        String currentTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss");
        preparePresenter.setStartedTime(liveMettingInfo.getRealStartTime(), currentTime);

        // State 3 shows the cancelled card, state 4 the ended card with the time row; other states
        // keep the common changes made above.
        switch (state) {
            case 3:
                startMergeAnimation();
                tvTitle.setVisibility(View.GONE);
                tv_live_subhead.setVisibility(View.VISIBLE);
                prepareImage.setVisibility(View.VISIBLE);
                prepareImage.setImageResource(R.mipmap.live_no_video);
                tvState.setVisibility(View.VISIBLE);
                linTimeContent.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                tvState.setText(getResources().getString(R.string.live_status_cancel));
                break;
            case 4:
                startMergeAnimation();
                prepareImage.setImageResource(R.mipmap.live_video);
                tvState.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.live_prepare_stop_title);
                tvState.setText(getResources().getString(R.string.live_status_over));
                tvAlert.setVisibility(View.GONE);
                linTimeContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Media stops by role: speakers stop pushing and attendees stop pulling; the presenter's
        // media is not stopped in this method.
        switch (identityEnum) {
            case Spokesman:
                livePresenter.stopPush();
                break;
            case Attendee:
                if (livePresenter != null) {
                    livePresenter.stopPll();
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void openLiveView() {
        openPushLive(false);
    }


    /**
     * Both push and pull go through openAnim; the pull side always passes isFull false.
     */
    private void openPushLive(boolean isFull) {
        openAnim(true, isFull);
    }

    private void openPullLive() {
        openAnim(false, false);
    }

    @Override
    public void showCountTimeDialog() {
        // Non-cancelable, with this activity as its prepare callback receiver.
        DialogCountTimeFragment dialogCountTimeFragment = new DialogCountTimeFragment();
        dialogCountTimeFragment.setiPrepareInteractor(this);
        dialogCountTimeFragment.setCancelable(false);
        dialogCountTimeFragment.show(getFragmentManager(), "dialog");
    }

    @Override
    public void clickLiveStart(LiveMettingInfo liveMettingInfo) {
        mettingState = 1;
        this.liveMettingInfo = liveMettingInfo;

        openPushLive(true);
    }

    private void openAnim(boolean isPush, boolean isFull) {
        // Re-applies the presenter's in-progress buttons, schedules the surface switch and room
        // entry, then fades the countdown card linTop out over 500 ms if it is still visible and
        // hides it when the fade ends.
        if(identityEnum == IdentityEnum.Presenter)
            showPresenterLayout(1, true);
        fullMainPreview(isPush,isFull);

        if (linTop.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(linTop, "Alpha",
                    1f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.play(objectAnimator1);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    linTop.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void getInfoSuccess(LiveMettingInfo liveMettingInfo) {
        // Builds the pull URL: the stream name is a fixed prefix plus the MD5 hex of roomId,
        // presenter and "main" joined by underscores, e.g. roomId "1001" with presenter "u7"
        // hashes "1001_u7_main"; the URL joins the protocol, a fixed host prefix, domain,
        // "/live/", the name and ".flv".
        this.liveMettingInfo = liveMettingInfo;
        String streamName = "54888_" + stringToMd5(roomId + "_" + this.liveMettingInfo.getPresenter() + "_main");

        strPlayUrl = "http://" + "54888." + domain + "/live/" + streamName + ".flv";
    }

    @Override
    public void initXmpp() {
        doInitXmpp();
    }

    @Override
    public void toastErrorMsg(String msg, int state) {
        if(state==3){
            mettingState = 2;
        }
        ToastOldUtil.toastAlerMessageCenter(this, msg, 300);
    }

    private void startCutOffAnimation() {
        // Makes the video layout visible but transparent so it gets measured, then on the first
        // layout pass removes its own listener so it runs once, fading the video in over 500 ms
        // while sliding linTop up by half the height divided by 1.54, e.g. 1540 px tall → 770 →
        // 500 px up.
        mVideoViewLayout.setVisibility(View.VISIBLE);
        mVideoViewLayout.setAlpha(0f);
        tvState.setVisibility(View.GONE);
        mVideoViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mVideoViewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = mVideoViewLayout.getMeasuredHeight();
                height /= 2;
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mVideoViewLayout, "Alpha",
                        0f, 1f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(linTop, "TranslationY",
                        0, -height / 1.54f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.play(objectAnimator2).with(objectAnimator1);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The card's image and subtitle are hidden only after the slide so they
                        // move with the card.
                        prepareImage.setVisibility(View.GONE);
                        tv_live_subhead.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void startMergeAnimation() {
        // Reverse of startCutOffAnimation: shows the card at full opacity, slides it from its
        // current offset back to 0 while fading the video out, and marks the video GONE when done.
        linTop.setVisibility(View.VISIBLE);
        tvState.setText(getResources().getString(R.string.live_meeting_state_ready));
        linTop.setAlpha(1f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mVideoViewLayout, "Alpha",
                1f, 0f);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(linTop, "TranslationY",
                linTop.getTranslationY(), 0);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mVideoViewLayout.setVisibility(View.GONE);
            }
        });
    }

    public void doInitXmpp() {

        mLiveXmppManager.init();

        // Caches the connection in mXMPPConnection after init, so init has to come first.
        mXMPPConnection = mLiveConnectionManager.getConnection();
    }


    public void startPlay() {
        // Plays strPlayUrl with type argument 1 and starts the 20-second repeating timer, which
        // enterRoom cancels when this user joins the room instead.
        mLivePlayer.startPlay(strPlayUrl, 1);
        timePlayer.start();
    }

    /**
     * trtc启动传参
     */
    private void initTrtcParms() {
        // Builds the room parameters from sdkAppId, loginNo, userSign and roomId, which initParms
        // must already have set; a null or non-numeric roomId makes parseInt throw
        // NumberFormatException.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("pure_audio_push_mod", 1);
            jsonObject.put("Str_uc_params", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, loginNo, userSign, Integer.parseInt(roomId), "", jsonObject.toString());
        // Every role starts as anchor, so enterRoom starts local video and audio for whoever
        // enters the room.
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
    }


    /**
     * 设置辅流宽高
     *
     * @param subStream_width  子流宽度
     * @param subStream_height 子流高度
     */
    public void setSubStreamWH(int subStream_width, int subStream_height) {
        // Has to be called before a mix with a sub stream, since both mixing methods size the
        // full-canvas layer from these values.
        this.subStream_width = subStream_width;
        this.subStream_height = subStream_height;
    }

    @Override
    public void onSendImageClick() {
        // Opens the picker for up to 9 PNG, JPEG or GIF images in portrait; the chosen paths come
        // back to onActivityResult under ACTIVITY_REQUEST_CODE and are sent by xmppInteractor.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF), false)
                .countable(true)
                .capture(false)
                .maxSelectable(9)
                .addFilter(new GifSizeFilter(240, 240, 5 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .originalEnable(false)
                .maxOriginalSize(10)

                .autoHideToolbarOnSingleTap(true)

                .forResult(ACTIVITY_REQUEST_CODE);


    }

    @Override
    public void onSendCameraImageClick() {
    }

    @Override
    public void onSendFileClick() {
        // Takes a camera photo and keeps its path; onActivityResult sends it under request code 4.
        mCameraPhotoPath = ImageUtil.takePhoto(this);
    }

    private int px_100;
    private LinearLayout linTop;

    private void initTitleLayout(int state) {

        // Top margin is the status bar plus 10dp; the right margin adds the navigation bar only
        // for state 1 with the bar shown, e.g. status bar 72 px, bar 126 px, px_10 30 gives left
        // 30, top 102, right 156.
        boolean isShow = isNavigationBarShow();
        int top = 0, right = 0;
        top = getStatusBarHeight() + px_10;
        if (isShow && state == 1) {
            right = getNavigationBarHeight() + px_10;
        } else {
            right = px_10;
        }

        // The new params keep only the old width and height; the margins are then set on them.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(linTitleContent.getLayoutParams());
        params2.setMargins(px_10, top, right, 0);
        linTitleContent.setLayoutParams(params2);
    }

    @Override
    protected void initParms(Bundle bundle) {
        // Resolves the logged-in user from the local database and falls back to a User built from
        // the saved account and name, so mUser is never null afterwards.
        mGreenDaoManager = GreenDaoManager.getInstance(this);
        loginNo = LastLoginUserSP.getInstance(this).getUserAccount();
        mUser = mGreenDaoManager.queryUserInfoByUserNo(this, loginNo);
        if (mUser == null) {
            mUser = new User();
            mUser.setUserNo(loginNo);
            mUser.setUserName(LastLoginUserSP.getInstance(this).getUserName());
        }
        // A null bundle lands in the NullPointerException branch, which leaves roomId unset and
        // sets meetingId and presenter to empty strings.
        try {
            roomId = bundle.getString("groupId");
            meetingId = bundle.getString("mettingId");
            mettingState = bundle.getInt("state");
            startTime = bundle.getString("startTime");
            userSign = bundle.getString("userSign");
            domain = bundle.getString("domain");
            sdkAppId = bundle.getInt("sdkAppId");
            // chatType 101 matches the value given to inputLayout and is passed to clickSendMsg
            // for every send.
            chatType = 101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            meetingId = "";
            presenter = "";
        }
    }

    @Override
    protected void initView(View v) {
        // Binds views, gives the video layout this user's id and this activity as quality
        // listener, builds the chat list and the portrait title margins, and keeps the input row
        // above whatever covers the bottom of the window.
        linScreen = findViewById(R.id.lin_live_screen);
        tvAbnormal = findViewById(R.id.tv_live_abnormal);
        ivNoCamera = findViewById(R.id.iv_no_camera);
        mVideoViewLayout = this.findViewById(R.id.surface_main_push);
        mVideoViewLayout.setMySelfUserId(loginNo);
        mVideoViewLayout.setQualityListenerWeakReference(this);
        mView = findViewById(R.id.video_view);
        gifLoading1 = findViewById(R.id.gf_live_wait);


        linRaiseContent = findViewById(R.id.lin_live_raise_content);
        tvRaiseNum = findViewById(R.id.tv_live_raise_num);

        tv_live_subhead = findViewById(R.id.tv_live_subhead);
        tvHour = findViewById(R.id.tv_prepare_hour);
        tvDay = findViewById(R.id.tv_prepare_day);
        tvMin = findViewById(R.id.tv_prepare_min);
        tvSecond = findViewById(R.id.tv_prepare_second);
        prepareImage = findViewById(R.id.iv_prepare_img);
        linTop = findViewById(R.id.lin_prepare_top);
        tvTitle = findViewById(R.id.tv_prepare_title);
        tvState = findViewById(R.id.tv_prepare_state);
        tvAlert = findViewById(R.id.tv_prepare_alert);
        linTimeContent = findViewById(R.id.lin_count_time);
        control_view = findViewById(R.id.control_view);
        pile_layout = findViewById(R.id.pile_layout);
        ivMic = findViewById(R.id.iv_prepare_mic);
        btnSwitch = findViewById(R.id.btn_live_switch);
        btnGroup = findViewById(R.id.btn_live_group);
        live_menber_num = findViewById(R.id.live_menber_num);

        btnMic = findViewById(R.id.btn_live_record);
        btnBack = findViewById(R.id.btn_live_back);
        btnCamera = findViewById(R.id.btn_live_camera);
        ivCamera = findViewById(R.id.iv_prepare_camera);
        btnChatInput = findViewById(R.id.btn_live_chat_input);
        inputLayout = findViewById(R.id.live_input);
        inputLayout.setChatType(101);
        inputLayout.setOtherButtonsClickListener(this);
        linTitleContent = findViewById(R.id.lin_live_title_content);
        editText = findViewById(R.id.et_sendmessage);
        btnHandBlue = findViewById(R.id.btn_live_hand_blue);
        btnHandRed = findViewById(R.id.btn_live_hand_red);
        btnSend = findViewById(R.id.btn_send);
        linMiddle = findViewById(R.id.lin_live_left);
        tvMeetingTitle = findViewById(R.id.tv_live_title);
        chat_view = findViewById(R.id.chat_view);
        recyclerViewChat = findViewById(R.id.rv_live_chat);
        relSwitchCamera = findViewById(R.id.rel_switch_camera);
        btnSwitchCamera = findViewById(R.id.btn_switch_camera);
        linBottom = findViewById(R.id.lin_live_controller_bottom);
        dialogMettingFragment = new DialogMettingFragment();
        btnHandBlue.setIndeterminateProgressMode(true);
        btnHandRed.setIndeterminateProgressMode(true);
        initChatLayout();
        initTitleLayout(0);
        if (isNavigationBarShow()) {
            showPortraitBottomView();
        }
        View rootView = getWindow().getDecorView();
        // Runs on every layout pass: the gap is the display height minus the visible frame's
        // bottom, e.g. 2340 px display with bottom 1500 gives 840 px of bottom padding; a gap of 0
        // clears it, and padding is only set when it differs.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {// 获取当前根视图在屏幕上显示的大小
            final Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            final int visibleHeight = r.bottom;
            final int screenHeight = rootView.getContext().getResources().getDisplayMetrics().heightPixels;
            final int navigationBarHeight = screenHeight - visibleHeight;
            if (navigationBarHeight == 0) {
                if (inputLayout.getPaddingBottom() != 0) {
                    inputLayout.setPadding(0, 0, 0, 0);
                }
                return;
            }
            if (inputLayout.getPaddingBottom() != navigationBarHeight) {
                if (navigationBarHeight > 0) {
                    inputLayout.setPadding(0, 0, 0, navigationBarHeight);
                } else {
                    inputLayout.setPadding(0, 0, 0, 0);
                }
            }

        });
    }


    /**
     * Rebuilds the whole avatar pile on each call: a local avatar file when present, otherwise a
     * default chosen by gender code 1, 2 or anything else.
     */
    private void show_images() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        if (image_list != null) {
            pile_layout.removeAllViews();
            for (LiveMeeting meeting : image_list) {
                SimpleDraweeView view = (SimpleDraweeView) mInflater.inflate(R.layout.item_praise, pile_layout, false);
                File file = FileUtil.getAvatarByName(meeting.getUserId());
                if (file.exists()) {
                    view.setImageURI(Uri.fromFile(file));
                } else {
                    view.setImageResource(meeting.getGender() == 1 ? R.mipmap.session_p2p_men : (meeting.getGender() == 2 ? R.mipmap.session_p2p_woman : R.mipmap.session_no_sex));
                }
                pile_layout.addView(view);
            }
        }
    }

    @Override
    protected void initListener() {
        // Every button uses the single clickListener; the control overlay and chat list share
        // touchListener.
        linRaiseContent.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);
        btnChatInput.setOnClickListener(clickListener);
        btnSend.setOnClickListener(clickListener);
        btnGroup.setOnClickListener(clickListener);
        btnHandBlue.setOnClickListener(clickListener);
        btnHandRed.setOnClickListener(clickListener);
        btnSwitch.setOnClickListener(clickListener);
        btnCamera.setOnClickListener(clickListener);
        btnMic.setOnClickListener(clickListener);
        btnSwitchCamera.setOnClickListener(clickListener);
        control_view.setOnTouchListener(touchListener);
        recyclerViewChat.setOnTouchListener(touchListener);
    }

    public void initPusherAndPull(IdentityEnum identityEnum, boolean isFull) {
        // Stores the role, lets only the presenter receive the video layout's events, and in
        // states 1 or 2 creates livePresenter once, reused by later calls; non-attendees also get
        // their main surface prepared.
        this.identityEnum = identityEnum;

        if (identityEnum == IdentityEnum.Presenter) {
            mVideoViewLayout.setListener(this);
        }
        if (mettingState == 1 || mettingState == 2) {
            if (livePresenter == null) {
                mLiveInteractor = new LiveInteractorImpl(trtcCloud, mLivePlayer, this);
                livePresenter = new LivePresenterImpl(this, mLiveInteractor, LiveActivity.this);
            }

            if (identityEnum != IdentityEnum.Attendee) {
                livePresenter.prepareMainSurface(mVideoViewLayout, isFull);
            }
        }
    }

    @Override
    public void changeFullView(String speakNo, String nowStreamId,int streamType,int state,boolean hasPcShare) {
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = 1259416416;  // 腾讯视频云 appId
        config.bizId = 54888;      // 腾讯视频云 bizId
        config.videoGOP = 1;
        config.videoFramerate = 15;
        config.videoBitrate = 600;
        config.audioSampleRate = 44100;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        Random random = new Random();

        if (hasPcShare) {
            this.hasPcShare = true;
            config.videoBitrate = 800;
            // An empty nowStreamId sizes the canvas from the stored sub-stream size, otherwise it
            // is fixed at 368x640.
            if (StringUtils.isEmpty(nowStreamId)) {
                config.videoWidth = subStream_width;
                config.videoHeight = subStream_height;
            } else {
                config.videoWidth = 368;
                config.videoHeight = 640;
            }
            ArrayList<VideoStream> dataList = new ArrayList<VideoStream>();
            VideoStream bigVideoStream = null;
            TRTCCloudDef.TRTCMixUser bigRemoteUser = new TRTCCloudDef.TRTCMixUser();

            // The first type-2 stream becomes the full-canvas layer, with zOrder size+1 so it sits
            // above every tile.
            for (VideoStream videoStream : mVideosInRoom) {
                if (videoStream.streamType != 2) {
                    continue;
                }
                bigRemoteUser.userId = videoStream.userId;
                bigRemoteUser.zOrder = mVideosInRoom.size() + 1;
                bigRemoteUser.x = 0;
                bigRemoteUser.y = 0;
                if (StringUtils.isEmpty(nowStreamId)) {
                    bigRemoteUser.width = subStream_width;
                    bigRemoteUser.height = subStream_height;
                } else {
                    bigRemoteUser.width = 368;
                    bigRemoteUser.height = 640;
                }
                bigRemoteUser.streamType = 2;
                bigRemoteUser.roomId = roomId + "";
                bigVideoStream = videoStream;
                break;
            }
            // This user's own stream leads the tile list, followed by the room streams without the
            // full-canvas one; remove uses VideoStream.equals, matching on userId and streamType.
            VideoStream videoStream = new VideoStream();
            videoStream.userId = trtcParams.userId;
            videoStream.streamType = 1;

            dataList.add(videoStream);
            dataList.addAll(mVideosInRoom);
            dataList.remove(bigVideoStream);

            config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
            config.mixUsers.add(bigRemoteUser);
            // Tiles here count from 1: i=1..3 sit at x 268 with y 330, 200 and 70; i=4..6 at x 5
            // with the same y values; tiles after the sixth get no position or size from this
            // loop.
            int i = 0;
            for (VideoStream key : dataList) {
                TRTCCloudDef.TRTCMixUser remoteUser = new TRTCCloudDef.TRTCMixUser();
                remoteUser.roomId = roomId;
                remoteUser.userId = key.userId;

                remoteUser.streamType = 1;
                i++;
                remoteUser.zOrder = i;
                if (i < 4) {
                    remoteUser.x = 268;
                    remoteUser.y = 590 - i * 130 - 130;
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                } else if (i < 7) {
                    remoteUser.x = 5;
                    remoteUser.y = 590 - (i - 3) * 130 - 130;
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                }
                config.mixUsers.add(remoteUser);

            }
            // The list is reversed before sending, so the full-canvas entry added first ends up
            // last.
            Collections.reverse(config.mixUsers);
        } else {
            // Without hasPcShare, any sub stream already in the room makes the method return
            // without sending a new mix.
            for (VideoStream videoStream : mVideosInRoom) {
                if (videoStream.streamType == 2) {
                    return;
                }
            }

            config.videoWidth = 368;
            config.videoHeight = 640;
            // speakNo is the base layer at zOrder 0, using stream type 2 only when the caller
            // passes 2 and 0 otherwise.
            TRTCCloudDef.TRTCMixUser pushUser = new TRTCCloudDef.TRTCMixUser();
            pushUser.userId = speakNo;
            pushUser.zOrder = 0;
            pushUser.x = 0;
            pushUser.y = 0;
            pushUser.width = 368;
            pushUser.height = 640;
            pushUser.streamType = streamType == 2 ? 2 : 0;
            pushUser.roomId = roomId + "";
            config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
            config.mixUsers.add(pushUser);
            int i = 0;
            // Tiles count from 0: i=0..2 sit at x 268 minus 0–9 px and y 460, 330, 200 minus 0–9
            // px; i=3..5 at x 5 with y 460, 330, 200; the speaker's own room entry is replaced by
            // nowStreamId.
            for (VideoStream videoStream : mVideosInRoom) {
                TRTCCloudDef.TRTCMixUser remoteUser = new TRTCCloudDef.TRTCMixUser();
                remoteUser.roomId = roomId;
                remoteUser.userId = speakNo.equals(videoStream.userId) ? nowStreamId : videoStream.userId;
                if (videoStream.streamType == 2) {
                    remoteUser.streamType = 2;
                } else {
                    remoteUser.streamType = 1;
                }

                remoteUser.zOrder = i + 1;
                if (i < 3) {
                    remoteUser.x = 268- random.nextInt(10);
                    remoteUser.y = 590 - i * 130 - 130 - random.nextInt(10);
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                } else if (i < 6) {
                    remoteUser.x = 5;
                    remoteUser.y = 590 - (i - 3) * 130 - 130;
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                }
                config.mixUsers.add(remoteUser);
                i++;
            }
        }

        TimberUtil.i("混流配置",config.toString());
        trtcCloud.setMixTranscodingConfig(config);
    }

    @Override
    public void showNetQuality() {
        if (isNotClose()) {
            if (identityEnum == IdentityEnum.Attendee) {
                ToastOldUtil.toastAlerMessageCenter(LiveActivity.this, "网络环境较差，建议您更换网络环境", 5000);
            } else if (identityEnum == IdentityEnum.Presenter || identityEnum == IdentityEnum.Spokesman) {
                if (liveNetDialog != null && liveNetDialog.isVisible())
                    return;
                liveNetDialog = new LiveNetDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("iden", identityEnum.getValue());
                liveNetDialog.setArguments(bundle);
                liveNetDialog.show(getFragmentManager(), "quality");
                liveNetDialog.setNetChangeListener(new LiveNetDialog.NetChangeListener() {

                    @Override
                    public void changeNet() {
                        changeNetQuality();
                    }

                });
            }
        }
    }

    @Override
    protected void onResume() {
        // Volume checking restarts with the role current at resume time.
        super.onResume();
        checkVolume();
    }

    /**
     * Volume checking stops whenever the page is paused and restarts in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        controllerPresenter.stopCheckVolume();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: timer and player first, then custom renderers and receivers, then
        // leaving the room and clearing its listener before destroySharedInstance, then
        // presenters, interactors, the status callback and the XMPP manager, with super.onDestroy
        // last.
        timePlayer.cancel();
        mLivePlayer.stopPlay(true);
        mLivePlayer = null;
        preparePresenter.stopCountTime();
        // 释放远端视频画面渲染资源
        if (mCustomRemoteRenderMap != null) {
            for (TestRenderVideoFrame remoteRender : mCustomRemoteRenderMap.values()) {
                if (remoteRender != null) {
                    remoteRender.stop();
                }
            }
            mCustomRemoteRenderMap.clear();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLiveStartReceiver);
        unregisterReceiverSafe(commonReceiver);
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }

        if(liveChatAdapter != null){
            liveChatAdapter.destroyGifValue(true);
        }
        TRTCCloud.destroySharedInstance();
        if (null != preparePresenter) {
            preparePresenter.stopCountTime();
        }
        if (null != httpXmppPresenter) {
            httpXmppPresenter.destroyRunnable();
            httpXmppPresenter = null;
        }

        if (null != livePresenter) {
            livePresenter.destory();
        }

        if (null != httpInteractor) {
            httpInteractor = null;
        }

        if (null != xmppInteractor) {
            xmppInteractor.removeReceiveMsgListener();
            xmppInteractor = null;
        }

        mLiveConnectionManager.removeStatusChangedCallBack(this);

        mLiveXmppManager.onDestroy();
        mLiveXmppManager = null;

        super.onDestroy();
    }

    @Override
    public LiveMettingInfo getLiveMeetingInfo() {
        return liveMettingInfo;
    }


    @Override
    public void fullMainPreview(boolean isPush, boolean isFull) {
        if (isPush) {
            dissmissRaiseHandler.postDelayed(() -> {
                mView.setVisibility(View.GONE);
                startFullAnim(mVideoViewLayout);
            }, 500);
        } else {
            dissmissRaiseHandler.postDelayed(() -> {
                mVideoViewLayout.setVisibility(View.GONE);
                startFullAnim(mView);
            }, 500);
        }
        setStatusBarColor();
        switch (identityEnum) {
            case Presenter:
                enterRoom(isFull);
                break;
            case Spokesman:
                if (mettingState == 1) {
                    enterRoom(false);
                }
                break;
            case Attendee:
                trtcCloud.exitRoom();
                mLiveInteractor.startPull();
                break;
            default:
                break;
        }
    }

    private void startFullAnim(View view) {
        // Alpha is reset to 1 because endFullAnim leaves it at 0; the view then grows from 55% to
        // full size over 500 ms.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "ScaleX",
                0.55f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "ScaleY",
                0.55f, 1f);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public void endFullAnim(boolean isPush) {
        // Fades the pushed layout or the pull view to 0 over 500 ms and marks it GONE; its alpha
        // stays 0 until startFullAnim resets it.
        View view = isPush ? mVideoViewLayout : mView;
        view.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "Alpha",
                1f, 0f);

        objectAnimator1.setDuration(500);

        objectAnimator1.start();
        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void changeSurface(boolean isPush) {
        // The push side scales the video layout in and re-prepares it full-size; the pull side
        // only swaps visibility, with no animation and no alpha change.
        if (isPush) {
            mView.setVisibility(View.GONE);
            startFullAnim(mVideoViewLayout);
            livePresenter.prepareMainSurface(mVideoViewLayout, true);
        } else {
            mVideoViewLayout.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showScreen(int resId, int state) {
        linScreen.setVisibility(View.VISIBLE);
        tvAbnormal.setText(resId);
        switch (state) {
            case 0:
                ivNoCamera.setVisibility(View.VISIBLE);
                gifLoading1.setVisibility(View.GONE);
                clickRefresh(true, state);
                tvAbnormal.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            default:
                ivNoCamera.setVisibility(View.GONE);
                gifLoading1.setVisibility(View.VISIBLE);
                tvAbnormal.setTextColor(getResources().getColor(R.color.white));
                clickRefresh(false, state);
                break;
        }
    }

    @Override
    public void showScreen(String msg, int state) {
        linScreen.setVisibility(View.VISIBLE);
        tvAbnormal.setText(msg);
        switch (state) {
            case 0:
                ivNoCamera.setVisibility(View.VISIBLE);
                gifLoading1.setVisibility(View.GONE);
                clickRefresh(true, state);
                tvAbnormal.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            default:
                ivNoCamera.setVisibility(View.GONE);
                gifLoading1.setVisibility(View.VISIBLE);
                tvAbnormal.setTextColor(getResources().getColor(R.color.white));
                clickRefresh(false, state);
                break;
        }
    }

    @Override
    public void hideScreen() {
        linScreen.setVisibility(View.GONE);
    }

    @Override
    public void showRaiseHandLayout(int num) {
        // The count text always updates; the 500 ms slide-in from 135dp to the right only runs
        // when the banner is GONE, so new counts while it is visible just change the number.
        String content = "有" + num + "人举手发言";
        tvRaiseNum.setText(content);
        if (linRaiseContent.getVisibility() == View.GONE) {
            try {
                linRaiseContent.setVisibility(View.VISIBLE);
                linRaiseContent.setTranslationX(DensityUtils.dp2px(this, 135));
                ObjectAnimator translationY = ObjectAnimator.ofFloat(linRaiseContent, "TranslationX",
                        DensityUtils.dp2px(this, 135), 0f);
                translationY.setDuration(500).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendMsgSuccess(GroupChatMsgEntity entity) {
        entityList.add(entity);
        liveChatAdapter.notifyDataSetChanged();
        editText.setText("");
        recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1));
    }

    @Override
    public void sendMsgFailed(GroupChatMsgEntity entity) {
        entityList.add(entity);
        liveChatAdapter.notifyDataSetChanged();
        editText.setText("");
        recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1));
    }

    @Override
    public void sendFailMsgSuccess(GroupChatMsgEntity entity) {
        for (GroupChatMsgEntity entity1 : entityList) {
            if (entity1.getPacketId().equals(entity.getPacketId())) {
                entity1.setIsSuccess(entity.getIsSuccess());
                break;
            }
        }
        liveChatAdapter.notifyDataSetChanged();
        editText.setText("");
        recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1));
    }

    @Override
    public void sendFailMsgFailed(GroupChatMsgEntity entity) {
        for (GroupChatMsgEntity entity1 : entityList) {
            if (entity1.getPacketId().equals(entity.getPacketId())) {
                entity1.setIsSuccess(entity.getIsSuccess());
                break;
            }
        }
        liveChatAdapter.notifyDataSetChanged();
    }

    public int getMettingState() {
        return mettingState;
    }

    public IdentityEnum getIdentityEnum() {
        return identityEnum;
    }

    public LiveMettingInfo getLiveMettingInfo() {
        return liveMettingInfo;
    }

    @Override
    public void startUpdateMeetingActivity(Intent intent) {
        startActivityForResult(intent, 1);
    }


    @Override
    public void showInviteDialog() {
        // After 500 ms confirms this user as speaker, switches livePresenter to speaker mode and
        // shows the invite dialog with type 2.
        handler.postDelayed(() -> {
            httpXmppPresenter.ensureToBeSpeakerP2P();
            livePresenter.changeSpokerForSpoker();
            showInvited(2);
        }, 500);
    }

    @Override
    public void hideMettingDialog() {
        if (dialogMettingFragment != null && dialogMettingFragment.isVisible())
            dialogMettingFragment.dismiss();
    }

    @Override
    public void refreshMettingDialog() {
        if (dialogMettingFragment != null && dialogMettingFragment.isVisible()) {
            dialogMettingFragment.refreshMemberData();
        }
    }
    @Override
    public void refreshMeetingDialog(List<LiveMeeting> meetingMember) {
        if(dialogMettingFragment != null && dialogMettingFragment.isVisible()){
            dialogMettingFragment.refreshMemberData(meetingMember);
        }
        getLiveMettingInfo().setMembers(meetingMember);
    }

    @Override
    public void changeSpoker(IdentityEnum identity, String nowStreamId) {
        // Routes by role to the matching livePresenter switch; nowStreamId is not used here.
        switch (identity) {
            case Presenter:
                livePresenter.changeSpokerForPresenter();
                break;
            case Spokesman:
                livePresenter.changeSpokerForSpoker();
                break;
            case Attendee:
                livePresenter.changePullForAttendee();
                break;
            default:
                break;
        }

    }

    @Override
    public void stopSpoker(IdentityEnum identity, String nowStreamId) {
        // livePresenter closes the speaker for the given role; for a speaker the volume check also
        // stops.
        if (livePresenter != null)
            livePresenter.closeSpeaker(liveMettingInfo, identity, nowStreamId);
        if (identity == IdentityEnum.Spokesman) {
            identity = IdentityEnum.Attendee;
            controllerPresenter.stopCheckVolume();
        }
    }

    @Override
    public void clickRefresh(boolean b, int state) {
        viewPageViewClickable = b;
        refreshType = state;
    }

    @Override
    public void showMeetingDialog() {
        dialogMettingFragment.setCancelable(false);
        dialogMettingFragment.show(getFragmentManager(), "meeting");
        dialogMettingFragment.setAddListener(new DialogMettingFragment.addListener() {
            @Override
            public void addPerson() {
                Intent intent = new Intent(LiveActivity.this, SelectPersonActivity.class);
                intent.putExtra("type", 4);
                startActivityForResult(intent, SHOW_MEET_DIALOG);
            }
        });
    }

    @Override
    public void showMemberCount(int memberNum, int allMemberNum) {
        // Hides the counter for 0 or less; otherwise shows present/total with present capped at
        // the total, e.g. 12 and 10 shows "10/10" and 3 and 10 shows "3/10".
        if(memberNum <= 0){
            live_menber_num.setVisibility(View.GONE);
        }else{
            live_menber_num.setVisibility(View.VISIBLE);
            live_menber_num.setText(String.format("%s/%s", (memberNum > allMemberNum) ? allMemberNum+"" : memberNum+"", allMemberNum + ""));
        }

    }

    @Override
    public void imRegisterSuccess() {
        imResisterSuccess();
    }

    @Override
    public void imRegisterFailer(String msg) {
        imResisterFailer(msg);
    }

    @Override
    public void showInvited(int state) {

        // Replaces any visible invite dialog with a new one of the given type; type 0 also calls
        // setPortrait.
        if (mLiveInviteDialog != null && mLiveInviteDialog.isVisible()) {
            mLiveInviteDialog.dismiss();
        }

        mLiveInviteDialog = new LiveInviteDialog();
        mLiveInviteDialog.setCancelable(true);
        Bundle args = new Bundle();
        args.putInt("type", state);
        mLiveInviteDialog.setArguments(args);
        mLiveInviteDialog.show(getFragmentManager(), "invited");
        if (state == 0) {
            setPortrait();
        }
    }

    @Override
    public void dismissRaiseLayout() {
        // Slides the banner 135dp right over 500 ms, hides it, and drops any pending dissmissRun
        // so the hide is not repeated.
        if (linRaiseContent.getVisibility() == View.VISIBLE) {
            try {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(linRaiseContent, "TranslationX",
                        0f, DensityUtils.dp2px(this, 135));
                translationY.setDuration(500).start();
                translationY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait maps to 0 and any other orientation to 1 in changeScreenOrientationControlView.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeScreenOrientationControlView(0);
        } else {
            changeScreenOrientationControlView(1);
        }
    }

    @Override
    public void setVolumeLevelImage(int audioLevel) {
        // While the mic is live the level drawable goes to the image source; when muted the stop
        // icon goes to the background, as in the mic click branch.
        if (isPushRecord) {
            int volumeImageResId = AudioLevelManager.getVoiceLevelByDrawable(audioLevel, this);
            ivMic.setImageResource(volumeImageResId);
        } else {
            ivMic.setBackgroundResource(R.mipmap.live_record_stop);
        }

    }

    @Override
    public void setPortrait() {
        // Acts only in landscape: attendees keep landscape and get the landscape layout without
        // the full-screen editor, other roles are switched to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (identityEnum == IdentityEnum.Attendee) {
                showLandscapeBottomView();
                initTitleLayout(1);
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void changeScreenOrientation(int state) {

        // 0 locks portrait; any other value unlocks and follows the sensor.
        if (state == 0) {
            lockPortrait(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            lockPortrait(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void changeScreenOrientationControlView(int state) {
        // Closes the keyboard first, then lays out for portrait (0) or landscape (anything else).
        boolean isShow = isNavigationBarShow();
        hideSoftKeyboard(false);
        // Portrait restores bars hidden by landscape and repositions them only when a navigation
        // bar shows; presenters and speakers also call bringAmallIndex on the video layout.
        if (state == 0) {
            if (linTitleContent.getVisibility() == View.INVISIBLE) {
                linTitleContent.setVisibility(View.VISIBLE);
            }
            if (linBottom.getVisibility() == View.INVISIBLE) {
                linBottom.setVisibility(View.VISIBLE);
            }
            if (isShow) {
                showPortraitBottomView();
                initTitleLayout(0);
            }
            editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
            if (identityEnum == IdentityEnum.Presenter || identityEnum == IdentityEnum.Spokesman) {
                mVideoViewLayout.bringAmallIndex();
            }

        } else {
            // In landscape without a navigation bar, presenters and speakers lose both bars;
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor, and
            // with hasPcShare the video layout brings its full view forward.
            if (isShow) {
                showLandscapeBottomView();
                initTitleLayout(1);
            } else {
                if (identityEnum == IdentityEnum.Presenter || identityEnum == IdentityEnum.Spokesman) {
                    linTitleContent.setVisibility(View.INVISIBLE);
                    linBottom.setVisibility(View.INVISIBLE);
                }
            }
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            if (identityEnum == IdentityEnum.Presenter || identityEnum == IdentityEnum.Spokesman) {
                if (hasPcShare) {
                    mVideoViewLayout.bringFullIndex();
                }
            }

        }
    }

    @Override
    public void setTitle(String title) {
        tvMeetingTitle.setText(title);
    }

    @Override
    public void showAttendeeLayout(int state) {

        // State 1 gives the attendee the raise-hand button; states 2, 3 and 4 hide both hand
        // buttons.
        switch (state) {
            case 1:
                linMiddle.setVisibility(View.GONE);
                changeRaiseLayout(IdentityEnum.Attendee);
                break;
            case 2:
            case 3:
            case 4:
                linMiddle.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.GONE);
                btnHandRed.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSpeakerLayout() {
        linMiddle.setVisibility(View.VISIBLE);
        changeRaiseLayout(IdentityEnum.Spokesman);
        resetPushView();
    }

    private void resetPushView() {
        // Unmutes the mic and reopens the camera only if close was false; exceptions from
        // livePresenter are logged and the UI state below is reset anyway.
        try {
            livePresenter.pushRecord(false);
            // The camera is switched back on only when the user had turned it off.
            if (!close) {
                livePresenter.closeCamera(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resetting the counter to 0 and close to true makes the next mic tap mute and the next
        // camera tap stop the camera.
        ivMic.setBackgroundResource(R.mipmap.live_record_level1);
        isPushRecord = true;
        pushRecordClickNum = 0;
        close = true;
        ivCamera.setImageResource(R.mipmap.live_camera_pushing);
    }


    @Override
    public void showPresenterLayout(int state, boolean isMic) {

        // State 1 sets the red end-meeting button and, when isMic is false, hides the control row
        // and resets mic and camera; state 2 sets the blue start button and shows the camera
        // switch after 300 ms; states 3 and 4 hide both buttons.
        switch (state) {
            case 1:
                clickType = 2;
                if (isMic) {
                    linMiddle.setVisibility(View.VISIBLE);
                } else {
                    linMiddle.setVisibility(View.GONE);
                }
                relSwitchCamera.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.GONE);
                btnHandRed.setVisibility(View.VISIBLE);
                btnHandRed.setText(R.string.live_meeting_stop);
                if (!isMic) {
                    resetPushView();
                }
                break;
            case 2:
                clickType = 1;
                new Handler().postDelayed(() -> relSwitchCamera.setVisibility(View.VISIBLE), 300);
                linMiddle.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.VISIBLE);
                btnHandRed.setVisibility(View.GONE);
                btnHandBlue.setText(getResources().getString(R.string.live_start_meeting));
                break;
            case 3:
            case 4:
                linMiddle.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.GONE);
                btnHandRed.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void checkVolume() {
        // Starts the volume check for the current role; onPause stops it.
        controllerPresenter.startCheckVolume(identityEnum);
    }

    @Override
    public void stopCheckVolume() {
        controllerPresenter.stopCheckVolume();
    }

    public void changeNetQuality() {
        // Message 12 runs the camera change on the handler's thread.
        handler.sendEmptyMessage(12);
    }

    public boolean isNotClose() {
        // Returns close itself, which is true with the pushing camera icon.
        return close;
    }

    /**
     * Key for one room stream: userId plus streamType, where 2 is the sub stream; equals compares
     * both fields and is false when either argument is null or this id is null, and
     * dataList.remove in the mixing methods depends on it.
     */
    public static class VideoStream {
        public String userId;
        public int streamType;

        @Override
        public boolean equals(Object obj) {
            if (obj != null && userId != null) {
                VideoStream stream = (VideoStream) obj;
                return streamType == stream.streamType && userId.equals(stream.userId);
            } else {
                return false;
            }
        }
    }

    @Override
    public void showMsg(GroupChatMsgEntity message) {
        entityList.add(message);
        if (recyclerViewChat.isCanScroll() && recyclerViewChat.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            liveChatAdapter.notifyDataSetChanged();
            if (liveChatAdapter.getItemCount() > 1) {
                recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1));
            }
        }
    }

    @Override
    public void showRevocationMsg(Revocation revocation) {
        for (int i = 0; i < entityList.size(); i++) {
            if (entityList.get(i).getPacketId().equals(revocation.getMsgId())) {
                entityList.remove(i);
                liveChatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void showrMsgImage(GroupChatMsgEntity message) {
        entityList.add(message);
        if (recyclerViewChat.isCanScroll() && recyclerViewChat.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            liveChatAdapter.notifyDataSetChanged();
            if (liveChatAdapter.getItemCount() > 1) {
                recyclerViewChat.post(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1));
            }
        }
    }

    @Override
    public void showrMsgImageFail(GroupChatMsgEntity message) {
        // Marks the matching entry failed with 1, which enables tap-to-resend in onItemChildClick;
        // no match changes nothing.
        GroupChatMsgEntity entity1 = getEntityOfList(entityList, message.getPacketId());//得到list中对应的实体  进行失败标记
        if (entity1 != null) {
            entity1.setIsSuccess(1);
            liveChatAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showMsgImageDone(org.jivesoftware.smack.packet.Message message) {
        // Copies the sent body onto the matching entry and marks it sent with 0; the passed
        // message's subject is cleared, and the list refreshes even when no entry matched.
        GroupChatMsgEntity entity1 = getEntityOfList(entityList, message.getPacketID());
        message.setSubject(null);
        if (entity1 != null) {
            entity1.setMessage(message.getBody());
            entity1.setIsSuccess(0);
            liveChatAdapter.notifyDataSetChanged();
        }
        if (recyclerViewChat.isCanScroll() && recyclerViewChat.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            liveChatAdapter.notifyDataSetChanged();
            if (liveChatAdapter.getItemCount() > 1) {
                recyclerViewChat.post(() -> recyclerViewChat
                        .smoothScrollToPosition(liveChatAdapter.getItemCount() - 1));
            }
        }
    }

    private GroupChatMsgEntity getEntityOfList(LinkedList<GroupChatMsgEntity> entityList, String msgId) {
        // Searches from the newest entry back and compares trimmed ids; a null id skips every
        // entry and returns null.
        for (int i = entityList.size() - 1; i >= 0; i--) {
            GroupChatMsgEntity entity = entityList.get(i);
            if (msgId == null)
                continue;
            if (msgId.trim().equals(entity.getPacketId().trim())) {
                return entity;
            }
        }
        return null;
    }

    public boolean isPresenterIn() {
        return presenterIn;
    }

    /**
     * Set by setPresenterIn and read through isPresenterIn; false until set.
     */
    private boolean presenterIn = false;

    public void setPresenterIn(boolean in) {
        presenterIn = in;
    }

    @Override
    public void showCompereMember(List<LiveMeeting> userLiveMeeting, boolean isRefresh) {

        // Acts only when isRefresh is true: moves the presenter to the front of image_list as a
        // copy holding only id, gender and in-meeting flag, removing them from the caller's list,
        // e.g. [a, P, b] becomes [P, a, b]; the pile is rebuilt through message 11.
        if(isRefresh){
            int index = -1;
            LiveMeeting meeting = new LiveMeeting();
            for (int i = 0; i < userLiveMeeting.size(); i++) {
                LiveMeeting liveMeeting = userLiveMeeting.get(i);
                if(liveMeeting.getUserId().equals(liveMettingInfo.getPresenter())){
                    index = i;
                    meeting.setUserId(liveMeeting.getUserId());
                    meeting.setGender(liveMeeting.getGender());
                    meeting.setInMetting(liveMeeting.isInMetting());
                    break;
                }
            }
            image_list.clear();
            if (index == -1) {
                image_list.addAll(userLiveMeeting);
            } else {
                image_list.add(0, meeting);
                userLiveMeeting.remove(index);
                image_list.addAll(userLiveMeeting);
            }
            handler.sendEmptyMessage(11);
        }

    }

    @Override
    public void showRaiseLayout(int numbers) {
        DialogMettingFragment meettingFragment = dialogMettingFragment;
        // Updates the banner only while the member dialog exists and is hidden.
        if (meettingFragment != null && !meettingFragment.isVisible()) {//只有在参会人员界面没有显示的时候才更新
            showRaiseHandLayout(numbers);

        }

    }

    @Override
    public void changeRaiseLayout(IdentityEnum identity) {
        // Stores the role and sets the matching hand button and clickType: attendee raises a hand
        // (3), speaker ends own speech (4), applicant withdraws the request (5).
        this.identityEnum = identity;
        switch (identityEnum) {
            case Attendee:
                btnHandRed.setClickable(true);
                btnHandRed.setVisibility(View.GONE);
                btnHandBlue.setVisibility(View.VISIBLE);
                this.clickType = 3;
                btnHandBlue.setText(getResources().getString(R.string.live_raise_hand));
                break;
            case Spokesman:
                btnHandRed.setVisibility(View.VISIBLE);
                btnHandBlue.setVisibility(View.GONE);
                clickType = 4;
                btnHandRed.setText(getResources().getString(R.string.live_finish_speak2));
                break;
            case Applicant:
                btnHandRed.setClickable(true);
                btnHandBlue.setVisibility(View.VISIBLE);
                btnHandRed.setVisibility(View.GONE);
                clickType = 5;
                btnHandBlue.setText(getResources().getString(R.string.live_raise_hand_give));

            default:
                break;

        }

    }

    private void initChatLayout() {
        // The adapter gets entityList and the handler by reference; stackFromEnd keeps a short
        // list at the bottom.
        entityList = new LinkedList<GroupChatMsgEntity>();
        liveChatAdapter = new LiveChatAdapter(entityList, handler);

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewChat.setLayoutManager(linearLayoutManager);
        recyclerViewChat.addItemDecoration(new ItemAlphaDecoration());
        recyclerViewChat.setAdapter(liveChatAdapter);

        // On every scroll-state change, frees the GIF span of each item outside the visible range,
        // e.g. with items 5–9 visible out of 12, items 0–4, 10 and 11 lose their SpannableString.
        recyclerViewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 释放不可见项的 Gif
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager(); //获取recyclerview的布局管理器
                if (layoutManager instanceof LinearLayoutManager) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition(); //获取最后一个可见view的位置
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition(); //获取第一个可见view的位置
                    for (int i = 0; i < liveChatAdapter.getItemCount(); i++) {
                        if (i >= firstVisibleItemPosition && i <= lastVisibleItemPosition) {
                        } else {
                            GroupChatMsgEntity entity = liveChatAdapter.getItem(i);
                            if (entity != null) {
                                SpannableString spannableString = entity.getSpannableString();
                                if (spannableString != null) {
                                    liveChatAdapter.destoryTempGifMemory(spannableString,false);
                                    entity.setSpannableString(null);
                                }
                            }
                        }
                    }
                }
            }
        });
        liveChatAdapter.setOnItemChildClickListener(this);
    }

    private void showPortraitBottomView() {
        // Lifts the bottom bar and input row by the navigation bar height and makes the chat three
        // quarters of the screen width, e.g. 1080 px → 810 px.
        int bottomHeight = getNavigationBarHeight();
        // These params copy only width and height from the old ones, so the bottom and ABOVE rules
        // are added again here.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(linBottom.getLayoutParams());
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.setMargins(0, 0, 0, bottomHeight);
        linBottom.setLayoutParams(params1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(inputLayout.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, bottomHeight);
        inputLayout.setLayoutParams(params);
        int w_width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(chat_view.getLayoutParams());
        params2.width = w_width * 3 / 4;
        params2.addRule(RelativeLayout.ABOVE, R.id.live_input);
        params2.setMargins(0, 0, px_100, 0);
        chat_view.setLayoutParams(params2);

    }

    private void showLandscapeBottomView() {
        // The navigation bar height becomes a right margin when the bar shows and 0 otherwise;
        // presenters and speakers with hasPcShare get both bars hidden; the chat takes a third of
        // the width, e.g. 2340 px → 780 px.
        int bottomHeight = 0;
        boolean isShow = isNavigationBarShow();
        if (isShow) {
            bottomHeight = getNavigationBarHeight();
        }
        if (identityEnum == IdentityEnum.Presenter || identityEnum == IdentityEnum.Spokesman) {
            if (hasPcShare) {
                linBottom.setVisibility(View.INVISIBLE);
                linTitleContent.setVisibility(View.INVISIBLE);
            } else {
                linTitleContent.setVisibility(View.VISIBLE);
                linBottom.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(linBottom.getLayoutParams());
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params1.setMargins(0, 0, bottomHeight, 0);
                linBottom.setLayoutParams(params1);
            }
        } else {
            linTitleContent.setVisibility(View.VISIBLE);
            linBottom.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(linBottom.getLayoutParams());
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.setMargins(0, 0, bottomHeight, 0);
            linBottom.setLayoutParams(params1);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(inputLayout.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, bottomHeight, 0);
        inputLayout.setLayoutParams(params);

        int w_width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(chat_view.getLayoutParams());
        params2.width = w_width / 3;
        params2.addRule(RelativeLayout.ABOVE, R.id.live_input);
        params2.setMargins(0, 0, px_100, 0);
        chat_view.setLayoutParams(params2);


    }

    private void hideSoftKeyboard(boolean isScroll) {
        // Does nothing unless a focused view has a window token; then it hides the keyboard, input
        // row and emoji panel, and with isScroll scrolls the chat to the end 100 ms later.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputUtil.HideKeyboard(editText);
            inputLayout.setVisibility(View.INVISIBLE);
            inputLayout.hideFaceView();
            isHideSoft = true;
            if (liveChatAdapter.getItemCount() > 1 && isScroll) {
                recyclerViewChat.postDelayed(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1), 100);
            }
        }
    }

    private void showSoftKeyboard() {
        // Shows the input row and keyboard after 100 ms; the chat scroll is set for 250 ms, 150 ms
        // after the input appears.
        new Handler().postDelayed(() -> {
            inputLayout.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputUtil.ShowKeyboard(editText);
            isHideSoft = false;
        }, 100);
        if (liveChatAdapter.getItemCount() > 1) {
            recyclerViewChat.postDelayed(() -> recyclerViewChat.smoothScrollToPosition(liveChatAdapter.getItemCount() - 1), 250);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Clears the flag for each denied camera or audio permission, then shows the no-camera
        // overlay even when only audio was denied.
        for (String perm : perms) {
            if (perm.equals(android.Manifest.permission.CAMERA)) {
                hasCamera = false;
            } else if (perm.equals(android.Manifest.permission.RECORD_AUDIO)) {
                hasRecord = false;
            }

        }
        showScreen(R.string.live_no_camera, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        for (String perm : perms) {
            if (perm.equals(android.Manifest.permission.CAMERA)) {
                hasCamera = true;
            } else if (perm.equals(android.Manifest.permission.RECORD_AUDIO)) {
                hasRecord = true;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key: the presenter in a running meeting gets the leave dialog, and
        // every other role or state finishes at once; other keys go to the base class.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mettingState == 1) {
            if (identityEnum == IdentityEnum.Presenter) {
                showExitDialog(0);
            } else if (identityEnum == IdentityEnum.Spokesman) {
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker results are sent as chat images; request code 4 does not check resultCode
        // and sends the photo only when ImageUtil.getimage returns a non-empty result for the
        // saved path.
        if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> pathList = Matisse.obtainPathResult(data);
            xmppInteractor.sendImages(pathList);
        }else if (requestCode == 4) {
            if (!StringUtils.isEmpty(ImageUtil.getimage(mCameraPhotoPath, LiveActivity.this))) {
                List<String> pathList = new ArrayList<>();
                pathList.add(mCameraPhotoPath);
                xmppInteractor.sendImages(pathList);
            }

        } else if (requestCode == SHOW_MEET_DIALOG && resultCode == RESULT_OK && data != null) {
            // Builds the added members from the picker result without the presenter; a member is
            // new only if oldMembers.contains is false, which depends on LiveMeeting's equals, and
            // new members go straight into the meeting info's own list with a message callback
            // registered.
            ArrayList<Node> select_list = data.getParcelableArrayListExtra("add_person");
            if (select_list != null && select_list.size() > 0) {
                List<String> add_list = new ArrayList<>();
                StringBuilder user_ids = new StringBuilder();
                LiveMettingInfo mInfo = getLiveMettingInfo();
                List<LiveMeeting> oldMembers = mInfo.getMembers();
                List<LiveMeeting> mem_add_list = new ArrayList<>();
                boolean isNew = false;
                for (int j = 0; j < select_list.size(); j++) {
                    Node node = select_list.get(j);
                    if (!node.getUserNo().equals(mInfo.getPresenter())) {
                        add_list.add(node.getUserNo());
                        LiveMeeting member = new LiveMeeting();
                        member.setLoading(false);
                        member.setUserId(node.getUserNo());
                        member.setUserName(node.getFileName());
                        User user = mGreenDaoManager.queryUserInfoByUserNo(this, node.getUserNo());
                        if (user != null) {
                            member.setGender(user.getGender());
                            member.setHeadUri(user.getHeadUrl());
                        }
                        if(!oldMembers.contains(member)){
                            xmppInteractor.addReceiveMessageCallBack(node.getUserNo());
                            mem_add_list.add(member);
                            oldMembers.add(member);
                            isNew = true;
                        }

                    }

                }
                // The server gets all non-presenter members comma-separated, e.g. members [P, a,
                // b] with presenter P send "a,b"; with nothing new only a toast appears.
                if (isNew) {
                    for (int i = 0; i < oldMembers.size(); i++) {
                        if (mInfo.getPresenter().equals(oldMembers.get(i).getUserId()))      //过滤主持人
                            continue;
                        if (i == oldMembers.size() - 1) {
                            user_ids.append(oldMembers.get(i).getUserId());
                        } else {
                            user_ids.append(oldMembers.get(i).getUserId());
                            user_ids.append(",");
                        }
                    }
                    httpInteractor.addPerson(user_ids.toString(), meetingId, new JSONObjectCallBack1() {
                        @Override
                        public void onResponse(com.alibaba.fastjson.JSONObject jsonObject, int id) {
                            // Status 0 stores the list, rebuilds the play URL via getInfoSuccess,
                            // sends the room an action "30" message with the added ids and
                            // members, then refreshes the counter and member dialog; any other
                            // status or an error shows a failure toast.
                            if (jsonObject.getInteger("status") == 0) {
                                mInfo.setMembers(oldMembers);
                                getInfoSuccess(mInfo);
                                org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
                                message.setTo(JIDUtil.getLiveSendTo(roomId));
                                message.setFrom(JIDUtil.getLiveIqByAcount(LastLoginUserSP.getInstance(LiveActivity.this).getUserAccount()));
                                message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                                MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
                                messageVideoEntity.setAction("30");
                                messageVideoEntity.setAddUserIds(add_list);
                                messageVideoEntity.setAddUsers(mem_add_list);
                                messageVideoEntity.setMettingId(meetingId);
                                MessageBodyEntity messageEntity = new MessageBodyEntity();
                                messageEntity.setSendName(LastLoginUserSP.getLoginName(LiveActivity.this));
                                messageEntity.setResource("Msg_Phone");
                                messageEntity.setVideo(messageVideoEntity);
                                messageEntity.setMsgType(45);
                                messageEntity.setContent("添加人员");
                                message.setBody(JSON.toJSONString(messageEntity));
                                TimberUtil.i("添加人员", message.toXML());
                                xmppInteractor.sendMessage(message);

                                // The direct start notice lists only the newly added users with an
                                // empty org list.
                                if (mettingState == 1) {   //已经开始会议则需要邀请
                                    String loginNo = LastLoginUserSP.getLoginUserNo(LiveActivity.this);
                                    LiveMettingInfo liveMettingInfo = getLiveMettingInfo();
                                    com.alibaba.fastjson.JSONObject js = new com.alibaba.fastjson.JSONObject();
                                    List<String> userList = new ArrayList<>();
                                    for (LiveMeeting member : mem_add_list) {
                                        userList.add(member.getUserId());
                                    }
                                    js.put("userList", userList);
                                    js.put("orgList", new ArrayList<>());

                                    String content = "由" + liveMettingInfo.getPresenterName() + "主持的\"" + liveMettingInfo.getSubject() + "\"会议已开始!请立即进入会议!";
                                    // 会议广播消息
                                    MessageVideoEntity messageVideo = new MessageVideoEntity();
                                    messageVideo.setMettingId(liveMettingInfo.getMettingId());
                                    messageVideo.setPresenter(liveMettingInfo.getPresenter());
                                    messageVideo.setPresenterName(liveMettingInfo.getPresenterName());
                                    messageVideo.setMettingStartTime(liveMettingInfo.getMettingStartTime());
                                    messageVideo.setMettingEndTime(liveMettingInfo.getMettingEndTime());
                                    messageVideo.setSubject(liveMettingInfo.getSubject());
                                    messageVideo.setRoomNo(liveMettingInfo.getRoomNo());
                                    org.jivesoftware.smack.packet.Message message1 = MessageUtil.startVideo(messageVideo, "3", 45, loginNo, "specify", org.jivesoftware.smack.packet.Message.Type.chat, content, mGreenDaoManager.queryUserInfoByUserNo(LiveActivity.this, loginNo), JSON.toJSONString(js, SerializerFeature.WriteMapNullValue));
                                    XmppConnectionManager.getInstance().sendPacket(message1);
                                }
                                // Present count comes from isInMetting over the whole list, and
                                // the total is the stored count plus the added ones, e.g. 5 stored
                                // plus 2 added gives 7.
                                int personPerson = 0;
                                for (LiveMeeting meettingPersonInfo : oldMembers) {
                                    if (meettingPersonInfo.isInMetting()) {
                                        personPerson++;
                                    }
                                }
                                showMemberCount(personPerson, mInfo.getMemberCount() + mem_add_list.size());
                                // 设置新添加的人员数量
                                httpXmppPresenter.setAddPersonNum(mem_add_list.size());
                                refreshMettingDialog();
                            } else {
                                ToastOldUtil.toastAlerMessageCenter(LiveActivity.this, "添加人员失败", 500);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            ToastOldUtil.toastAlerMessageCenter(LiveActivity.this, "添加人员失败", 500);
                        }
                    });

                } else {
                    ToastOldUtil.toastAlerMessageCenter(LiveActivity.this, "您添加的人员已经在列表中", 500);
                }

            }

        }
    }

    /**
     * Single dispatcher for all buttons; it ends with the analytics tracking call, so branches
     * that return early call it themselves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_live_back:
                    // Same rule as the back key in onKeyDown.
                    if (mettingState == 1) {
                        if (identityEnum == IdentityEnum.Presenter) {
                            showExitDialog(0);
                        } else if (identityEnum == IdentityEnum.Spokesman) {
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;
                case R.id.btn_live_chat_input:
                    // Chat input, send and the member list are refused with a toast while
                    // isCanControl is false.
                    if (!isCanControl) {
                        toastErrorMsg(getResources().getString(R.string.live_offline), 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    showSoftKeyboard();
                    break;
                case R.id.btn_send:
                    if (!isCanControl) {
                        toastErrorMsg(getResources().getString(R.string.live_offline), 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String content = editText.getText().toString();
                    // The raw input text is sent; the field is cleared by sendMsgSuccess or
                    // sendMsgFailed.
                    controllerPresenter.clickSendMsg(meetingId, content, chatType);
                    break;
                case R.id.btn_live_group:
                    if (!isCanControl) {
                        toastErrorMsg(getResources().getString(R.string.live_offline), 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    showMeetingDialog();
                    break;
                case R.id.btn_live_hand_blue:
                case R.id.btn_live_hand_red:
                    switch (clickType) {
                        case 1:
                            //开始会议网络请求
                            httpXmppPresenter.startVideoLive();
                            break;
                        case 2:
                            //结束会议
                            showExitDialog(1);
                            break;
                        case 3:
                            //举手发言申请，由主持同意
                            httpXmppPresenter.holdHandToSpeak();
                            break;
                        case 4:
                            //结束本人发言
                            httpXmppPresenter.overSelfSpeaker();
                            break;
                        case 5:
                            //取消举手申请
                            httpXmppPresenter.giveUpHandToSpeak();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.btn_live_record:
                    // Odd counts mute and even counts unmute: the first tap (1) calls
                    // pushRecord(true) and shows the stop icon, the second (2) unmutes; if the
                    // call throws, the count steps back and the previous icon returns, so the next
                    // tap retries the same action.
                    pushRecordClickNum++;
                    if (pushRecordClickNum % 2 != 0) {
                        try {
                            livePresenter.pushRecord(true);
                            ivMic.setBackgroundResource(R.mipmap.live_record_stop);
                            isPushRecord = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            pushRecordClickNum--;
                            ivMic.setBackgroundResource(R.mipmap.live_record_level1);
                        }
                    } else {
                        try {
                            livePresenter.pushRecord(false);
                            ivMic.setBackgroundResource(R.mipmap.live_record_level1);
                            isPushRecord = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            pushRecordClickNum--;
                            ivMic.setBackgroundResource(R.mipmap.live_record_stop);
                        }

                    }
                    break;
                case R.id.btn_live_camera:
                    // Toggles close and passes the new value to closeCamera; true goes with the
                    // pushing icon.
                    if (close) {
                        close = false;
                        ivCamera.setImageResource(R.mipmap.live_camera_stop);
                    } else {
                        close = true;
                        ivCamera.setImageResource(R.mipmap.live_camera_pushing);
                    }
                    livePresenter.closeCamera(close);
                    break;
                case R.id.btn_switch_camera:
                case R.id.btn_live_switch:
                    try {
                        livePresenter.switchCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.lin_live_raise_content:
                    // Opens the member dialog and slides the banner away if it is showing.
                    showMeetingDialog();
                    if (linRaiseContent.getVisibility() == View.VISIBLE)
                        dismissRaiseLayout();
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 展示退出对话框  titleType 0：退出直播  1：结束会议
     */
    public void showExitDialog(int titleType) {
        // Type 0 is the leave dialog and type 1 ends the meeting: quitting ends the meeting when
        // this user is presenter, shows progress and finishes; cancelling finishes only for type
        // 0, so the leave dialog exits either way.
        DialogLiveQuit dialogLiveQuit = new DialogLiveQuit();
        dialogLiveQuit.show(getFragmentManager(), "exit");
        Bundle bundle = new Bundle();
        bundle.putInt("titleType", titleType);
        dialogLiveQuit.setArguments(bundle);
        dialogLiveQuit.setOnLiveQuitListener(new DialogLiveQuit.OnLiveQuitListener() {
            @Override
            public void onQuit() {
                if (identityEnum == IdentityEnum.Presenter) {
                    httpXmppPresenter.overVideoLive(getResources().getString(R.string.live_msg_content_stop));
                }
                showProgressDialog("");
                finish();
            }

            @Override
            public void onCancel() {
                if (titleType == 0)
                    finish();
            }
        });
    }

    private void setLocalViewMirrorMode(int mode) {
        // These thin wrappers set trtcCloud options for enterRoom; each needs trtcCloud to exist.
        trtcCloud.setLocalViewMirror(mode);
    }


    private void enableVideoEncMirror(boolean isMirror) {
        trtcCloud.setVideoEncoderMirror(isMirror);
    }

    private void enableGSensor(boolean enabled) {
        if (enabled) {
            trtcCloud.setGSensorMode(2);
        } else {
            trtcCloud.setGSensorMode(0);

        }
    }

    private void setVideoFillMode(boolean bigStream) {
        if (bigStream) {
            trtcCloud.setLocalViewFillMode(0);
        } else {
            trtcCloud.setLocalViewFillMode(1);
        }
    }

    private void setVideoRotation(boolean bigStream) {
        if (bigStream) {
            trtcCloud.setLocalViewRotation(0);
        } else {
            trtcCloud.setLocalViewRotation(1);
        }
    }

    private void enableAudioCapture(boolean state) {
        if (state) {
            trtcCloud.startLocalAudio();
        } else {
            trtcCloud.stopLocalAudio();
        }

    }

    private void enableAudioHandFree(boolean mode) {
        if (mode) {//设置音频路由为扬声器
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        } else {//设置音频路由为听筒
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }
    }

    private void initPlay() {
        // Binds the player to mView with adaptive rendering; minimum and maximum cache time are
        // both 1, which gives auto adjustment no range to move in.
        mLivePlayer = new TXLivePlayer(this);
        TXLivePlayConfig txLivePlayConfig = new TXLivePlayConfig();
        txLivePlayConfig.setAutoAdjustCacheTime(true);   // 是否自动调节缓存时间
        txLivePlayConfig.setMinAutoAdjustCacheTime(1);   // 最小自动调整缓存的时间
        txLivePlayConfig.setMaxAutoAdjustCacheTime(1);
        mLivePlayer.setConfig(txLivePlayConfig);

        // 设置渲染模式 1：自适应
        mLivePlayer.setRenderMode(1);
        mLivePlayer.setPlayerView(mView);
    }

    public void updateCloudMixtureParams() {
        // Like changeFullView but derived only from mVideosInRoom: with any type-2 stream the
        // first one fills a canvas of the stored sub-stream size and this user plus the other
        // streams become tiles, otherwise this user's stream is the 368x640 base.
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = 1259416416;  // 腾讯视频云 appId
        config.bizId = 54888;      // 腾讯视频云 bizId
        config.videoGOP = 1;
        config.videoFramerate = 15;
        config.videoBitrate = 600;
        config.audioSampleRate = 44100;
        config.audioBitrate = 64;
        config.audioChannels = 1;

        VideoStream bigVideoStream = null;
        for (VideoStream videoStream : mVideosInRoom) {
            if (videoStream.streamType == 2) {
                bigVideoStream = videoStream;
                break;
            }
        }
        if (bigVideoStream != null) {
            hasPcShare = true;
            config.videoBitrate = 800;
            config.videoWidth = subStream_width;
            config.videoHeight = subStream_height;
            ArrayList<VideoStream> dataList = new ArrayList<VideoStream>();
            VideoStream videoStream = new VideoStream();
            videoStream.userId = trtcParams.userId;
            videoStream.streamType = 1;
            dataList.add(videoStream);
            dataList.addAll(mVideosInRoom);
            dataList.remove(bigVideoStream);

            TRTCCloudDef.TRTCMixUser bigRemoteUser = new TRTCCloudDef.TRTCMixUser();
            bigRemoteUser.userId = bigVideoStream.userId;
            bigRemoteUser.zOrder = mVideosInRoom.size() + 1;
            bigRemoteUser.x = 0;
            bigRemoteUser.y = 0;
            bigRemoteUser.width = subStream_width;
            bigRemoteUser.height = subStream_height;
            bigRemoteUser.streamType = bigVideoStream.streamType;
            bigRemoteUser.roomId = roomId + "";
            config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
            config.mixUsers.add(bigRemoteUser);
            // Tiles count from 0: i=0..2 at x 263 with y 460, 330, 200; i=3..5 at x 5 with the
            // same y; later entries get no position or size.
            int i = 0;
            for (VideoStream key : dataList) {
                TRTCCloudDef.TRTCMixUser remoteUser = new TRTCCloudDef.TRTCMixUser();
                remoteUser.roomId = roomId + "";
                remoteUser.userId = key.userId;

                remoteUser.streamType = key.streamType == 2 ? 2 : 1;
                remoteUser.zOrder = i + 1;
                if (i < 3) {
                    remoteUser.x = 263;
                    remoteUser.y = 590 - i * 130 - 130;
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                } else if (i < 6) {
                    remoteUser.x = 5;
                    remoteUser.y = 590 - (i - 3) * 130 - 130;
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                }
                config.mixUsers.add(remoteUser);
                i++;
            }
            // Reversed so the full-canvas entry added first ends up last, as in changeFullView.
            Collections.reverse(config.mixUsers);
        } else {
            config.videoWidth = 368;
            config.videoHeight = 640;
            TRTCCloudDef.TRTCMixUser pushUser = new TRTCCloudDef.TRTCMixUser();
            pushUser.userId = trtcParams.userId;
            pushUser.zOrder = 0;
            pushUser.x = 0;
            pushUser.y = 0;
            pushUser.width = 368;
            pushUser.height = 640;
            pushUser.streamType = 0;
            pushUser.roomId = roomId + "";
            config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
            config.mixUsers.add(pushUser);
            // Remote tiles follow the same 0-based layout at x 263 and keep type 2 for sub
            // streams, 1 otherwise.
            int i = 0;
            for (VideoStream videoStream : mVideosInRoom) {
                TRTCCloudDef.TRTCMixUser remoteUser = new TRTCCloudDef.TRTCMixUser();
                remoteUser.roomId = roomId + "";
                remoteUser.userId = videoStream.userId;

                remoteUser.streamType = videoStream.streamType == 2 ? 2 : 1;
                remoteUser.zOrder = i + 1;
                if (i < 3) {
                    remoteUser.x = 263;
                    remoteUser.y = 590 - i * 130 - 130;
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                } else if (i < 6) {
                    remoteUser.x = 5;
                    remoteUser.y = 590 - (i - 3) * 130 - 130;
                    remoteUser.width = 100;
                    remoteUser.height = 130;
                }
                config.mixUsers.add(remoteUser);
                i++;
            }
        }

        trtcCloud.setMixTranscodingConfig(config);
    }

    private String stringToMd5(String plainText) {
        // Returns the 32-character lowercase hex MD5 of the text's bytes in the default charset,
        // or "" for null or empty input or a missing algorithm.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            //获取MD5摘要算法的 MessageDigest 对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            instance.update(plainText.getBytes());
            //获取密文  (完成摘要计算)
            byte[] digest = instance.digest();
            String md5Str = "";
            for (byte b : digest) {
                //获取低八位有效值
                int i = b & 0xff;
                //将整数转化为16进制
                String hexString = Integer.toHexString(i);
                // Each byte becomes two hex digits: 0x0a gives "a", padded to "0a"; -1 masks to
                // 255 and gives "ff".
                if (hexString.length() == 1) {
                    //如果是一位的话, 补0
                    hexString = "0" + hexString;
                }

                md5Str += hexString;
            }
            return md5Str;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void removeVideoStream(String userId, int type) {

        // Removes the first entry with this userId and type; hasPcShare is cleared on every call,
        // whatever the type and whether a match was found.
        int number = -1;
        hasPcShare = false;

        for (int i = 0; i < mVideosInRoom.size(); i++) {
            VideoStream videoStream = mVideosInRoom.get(i);
            if (videoStream != null && videoStream.userId != null && videoStream.userId.equals(userId) && videoStream.streamType == type) {
                number = i;
                break;
            }
        }
        if (number != -1) {
            mVideosInRoom.remove(number);
        }

    }

    public boolean isContainVideoStream(String userId, int type) {
        // True if any entry matches both userId and type; null entries and null ids never match.
        for (VideoStream videoStream1 : mVideosInRoom) {
            if (videoStream1 != null && videoStream1.userId != null && videoStream1.userId.equals(userId) && videoStream1.streamType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否开启音量大小提示
     */
    public void enableAudioVolumeEvaluation(boolean enable) {
        // 300 ms update interval when on, 0 turns it off; the layout's volume bars are shown or
        // hidden to match.
        if (enable) {
            trtcCloud.enableAudioVolumeEvaluation(300);
            mVideoViewLayout.showAllAudioVolumeProgressBar();
        } else {
            trtcCloud.enableAudioVolumeEvaluation(0);
            mVideoViewLayout.hideAllAudioVolumeProgressBar();
        }
    }

    public void setTRTCCloudParam() {

        // 配置视频编码参数
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // Main stream at 15 fps and 600 in portrait mode; the small-stream settings are passed
        // with enable false, and the small remote stream type is set as preferred.
        encParam.videoResolution = 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = 600;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.setVideoEncoderParam(encParam);

        // 配置网络流控参数
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = 1;
        qosParam.preference = 1;
        trtcCloud.setNetworkQosParam(qosParam);

        // 配置小流参数，不开启小流编码
        TRTCCloudDef.TRTCVideoEncParam smallEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallEncParam.videoResolution = 100;
        smallEncParam.videoFps = 15;
        smallEncParam.videoBitrate = 100;
        smallEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.enableEncSmallVideoStream(false, smallEncParam);

        // 优先观看远端小画面
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    public void startLocalVideo(boolean isFrontCamera, boolean enableBlackStream, boolean isFull) {

        // isFull forces true for the third allocation argument; otherwise enableBlackStream is
        // passed; a null layout shows a toast and stops here.
        TRTCVideoLayout layout = isFull ? mVideoViewLayout.allocCloudVideoView2(trtcParams.userId, 0,true) : mVideoViewLayout.allocCloudVideoView2(trtcParams.userId, 0,enableBlackStream);
        if (layout == null) {
            Toast.makeText(this, "无法找到一个空闲的 View 进行预览，本地预览失败。", Toast.LENGTH_SHORT).show();
            return;
        }
        View parentView = layout.findViewById(R.id.trtc_fl_no_video);
        // The front-camera path stops any custom capture and render, turns custom capture off and
        // previews the front camera in the layout.
        if (isFrontCamera) {
            parentView.setVisibility(View.GONE);
            if (mCustomCapture != null) {
                mCustomCapture.stop();
            }
            if (mCustomRender != null) {
                mCustomRender.stop();
            }
            // 开启主画面的预览
            trtcCloud.enableCustomVideoCapture(false);
            trtcCloud.startLocalPreview(true, layout.getVideoView());
        } else {
            // Otherwise the no-video overlay shows, the camera preview stops, and custom capture
            // is turned on, creating capture, render and the remote map only once.
            parentView.setVisibility(View.VISIBLE);
            trtcCloud.stopLocalPreview();
            trtcCloud.enableCustomVideoCapture(true);
            if (null == mCustomCapture) {
                mCustomCapture = new TestSendCustomVideoData(this,trtcCloud);
                mCustomRender = new TestRenderVideoFrame( this);
                mCustomRemoteRenderMap = new HashMap<>();
            }
            // Feeds the pm.mp4 copied in onCreate into the custom capture, and local frames are
            // drawn through mCustomRender.
            mCustomCapture.start(path + File.separator + "pm.mp4");
            trtcCloud.setLocalVideoRenderListener(2, 3, mCustomRender);

            if (null != mCustomRender) {
                mCustomRender.start(layout.getVideoView().getVideoView());
            }
        }
    }

    public void startSDKRender(String userId, boolean isStart,int type) {
        // Starting reuses this user's existing view for the type or allocates one, then renders
        // type 0 as the main stream and type 2 as the sub stream, both with fill mode 1; no view
        // means nothing starts.
        if (isStart) {
            TXCloudVideoView renderView = mVideoViewLayout.findCloudViewView(userId,type);
            if(renderView == null){
                renderView = mVideoViewLayout.allocCloudVideoView(userId,type);
            }
            if (renderView != null) {
                trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0f, 0f, 0.1f, 0f));
                if(type == 0){
                    trtcCloud.setRemoteViewFillMode(userId, 1);
                    trtcCloud.startRemoteView(userId, renderView);
                } else if(type == 2){
                    trtcCloud.setRemoteSubStreamViewFillMode(userId, 1);
                    trtcCloud.startRemoteSubStreamView(userId, renderView);
                }
            }
        } else {
            // Stopping type 0 also drops the stream from mVideosInRoom; type 2 stops the
            // sub-stream view and recycles it but leaves the list as is.
            if(type == 0){
                removeVideoStream(userId,0);
                trtcCloud.stopRemoteView(userId);
                mVideoViewLayout.recyclerCloudViewView(userId,0);
            } else if(type == 2){
                trtcCloud.stopRemoteSubStreamView(userId);
                mVideoViewLayout.recyclerCloudViewView(userId,2);
            }
        }
    }

    /**
     * Guard for enterRoom; only setHas_enterroom changes it, so enterRoom keeps proceeding until
     * something sets it true.
     */
    private boolean has_enterroom = false;

    public void setHas_enterroom(boolean has_enterroom) {
        this.has_enterroom = has_enterroom;
    }

    public void enterRoom(boolean isFull) {
        // Cancels the pull timer, applies encoder and network settings, starts camera and mic for
        // an anchor, routes audio to the speaker, enables volume reporting, and clears
        // mVideosInRoom so the session starts with no remote streams before entering.
        if (has_enterroom)
            return;
        timePlayer.cancel();
        trtcCloud.stopSpeedTest();
        setTRTCCloudParam();
        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalVideo(true, false,isFull);
        }
        trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, 5, 5, 5);

        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            trtcCloud.startLocalAudio();
        }
        trtcCloud.setMicVolumeOnMixing(100);
        setVideoFillMode(true);
        setVideoRotation(true);
        enableAudioHandFree(true);
        enableGSensor(true);
        enableAudioVolumeEvaluation(true);
        enableVideoEncMirror(false);
        setLocalViewMirrorMode(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO);
        mVideosInRoom.clear();
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    public void exitRoom() {
        // Leaves the room if the instance exists and always finishes the screen.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        finish();

    }

    @Override
    public void recycleView() {
        // Leaves the room and recycles every video view, only when trtcCloud exists.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            mVideoViewLayout.recyclerCloudViewView2();
        }
    }

    public void pushedError(String msg) {
        ToastOldUtil.toastAlerMessageCenter(this, msg, 2000);
    }

    @Override
    public void onStatusChanged(int status) {

        TimberUtil.i("视频会议登录线程返回值：", status + "");
        switch (status) {
            case 2:
                isCanControl = false;
                if (net_num > 1) {
                    mLiveXmppManager.reLogin();
                    rePersonIn();
                }
                break;
            case 3:
                isCanControl = true;
                xmppInteractor.sendLiveResource();
                break;
            case 401:
                isCanControl = false;
                httpXmppPresenter.imRegister();
                break;
            case 10:
            case 11:
            case 504:
                isCanControl = false;
                mLiveXmppManager.reLogin();
                rePersonIn();
                break;
            case 9:
                // Posted to dissmissRaiseHandler, created with the activity, so the dialog is
                // shown from that handler's thread; its listener finishes the screen.
                dissmissRaiseHandler.post(() -> {
                    DialogLiveConflit conflitDialog = new DialogLiveConflit();
                    conflitDialog.show(getFragmentManager(), "conflict");
                    conflitDialog.setOnLiveConflitListener(this::finish);
                });
                break;
            default:
                isCanControl = true;
                break;
        }
    }

    private void rePersonIn() {
        // Posts the in/out URL built from the token and meetingId; the response is ignored.
        OKHttpCustomUtils.post(MessageFormat.format(URLs.PRESONL_IN_OUT,
                NewTokenManager.getInstance(LiveActivity.this).myToken, meetingId),
                new JSONObjectCallBack1(){
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(com.alibaba.fastjson.JSONObject jsonObject, int id) {

                    }
                });
    }

    @Override
    public void personInOut(String msg) {
    }

    @Override
    public void setNowStreamId(String streamId) {
    }

    @Override
    public void hideInviteDialog() {
    }

    @Override
    public void loadingBtn(boolean isLoading) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void imResisterSuccess() {
        // A successful IM registration is followed by a fresh XMPP login.
        mLiveXmppManager.reLogin();
    }

    public void imResisterFailer(String msg) {
        ToastOldUtil.toastAlerMessageCenter(this, msg, 500);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only failed entries (1) are resent; they are marked 2 first, so another tap before the
        // result does nothing.
        GroupChatMsgEntity entity1 = entityList.get(position);
        if (entity1.getIsSuccess() == 1) {
            entity1.setIsSuccess(2);
            controllerPresenter.sendFailMsg(entity1);
            liveChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void netPoor() {
        // Poor-network reports go through showNetQuality and its close check.
        showNetQuality();
    }
}
