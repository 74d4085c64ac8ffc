/*
 * Runs the daily clock-in screen. It fetches the user's attendance groups and shifts with a fresh
 * token, keeps or picks a selected group and shift, and lists that shift's clock entries. Whether
 * the user may clock is decided from the group's scope: the connected access point is matched
 * against configured MAC addresses, or a location fix is matched against GPS points with radii,
 * after the coarse-location permission and the system location service are checked. The submit
 * button leads to a map screen when out of range, to a face check, or to a remarks dialog. Each
 * successful result snapshots the selection, shows result dialogs and reloads the data; once both
 * the reload and the success animation have finished, the clocked entry is highlighted.
 */
package com.mirotix.ynmessager.module.clockon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.idl.face.library.FaceConfig;
import com.baidu.idl.face.library.FaceSDKManager;
import com.baidu.idl.face.library.LivenessTypeEnum;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.BaiduFaceUserInfoBean;
import com.mirotix.ynmessager.bean.ClockData;
import com.mirotix.ynmessager.bean.ClockGpsRangeBean;
import com.mirotix.ynmessager.bean.ClockOnDataBean;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;
import com.mirotix.ynmessager.bean.ClockOnResultDataBean;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.Base2Activity;
import com.mirotix.ynmessager.module.attendance.WifiConfigureActivity;
import com.mirotix.ynmessager.module.app.CordovaWebActivity;
import com.mirotix.ynmessager.module.clockon.adapter.ClockOnTaskListAdapter;
import com.mirotix.ynmessager.module.clockon.view.ChooseClockOnClassDialog;
import com.mirotix.ynmessager.module.clockon.view.ChooseClockOnGroupDialog;
import com.mirotix.ynmessager.module.clockon.view.ClockOnButton;
import com.mirotix.ynmessager.module.clockon.view.ClockOnGpsRangeDialog;
import com.mirotix.ynmessager.module.clockon.view.ClockOnRemarksDialog;
import com.mirotix.ynmessager.module.clockon.view.ClockOnRequireDialog;
import com.mirotix.ynmessager.module.clockon.view.ClockOnResultDialog;
import com.mirotix.ynmessager.module.clockon.view.ClockOnSuccessDialog;
import com.mirotix.ynmessager.module.clockon.view.ClockOnWiFiRangeDialog;
import com.mirotix.ynmessager.module.face.FaceDetectActivity;
import com.mirotix.ynmessager.module.face.FaceDetectInfo;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.AntiShakeUtils;
import com.mirotix.ynmessager.util.CloneObjectUtil;
import com.mirotix.ynmessager.util.DensityUtil;
import com.mirotix.ynmessager.util.DisposableHolder;
import com.mirotix.ynmessager.util.DistanceUtils;
import com.mirotix.ynmessager.util.LocationUtils;
import com.mirotix.ynmessager.util.PermissionUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastUtils;
import com.mirotix.ynmessager.util.ViewUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.util.rxtool.RxTextTool;
import com.mirotix.ynmessager.view.dialog.CommonDialog;
import com.mirotix.ynmessager.view.loading.LoadingView;
import com.mirotix.ynmessager.view.roundview.RoundTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Overrides the base activity's setContentView, initView, initData and initListener hooks. It also
 * acts as the loading view's retry listener, so a failed load can be started again from the error
 * state.
 */
public class ClockOnActivity extends Base2Activity implements LoadingView.OnRetryListener {

    /**
     * Request codes for the system location and Wi-Fi settings screens. onActivityResult has no
     * case for them; the state is re-read because returning to this activity runs onResume and so
     * initWifiAndGpsState.
     */
    private static final int LOCATION_SETTIN_CODE = 1001;
    private static final int WIFI_SETTIN_CODE = 1002;
    /**
     * Request code for MapClockOnActivity, opened when GPS clocking is out of range; a RESULT_OK
     * reply carries a serialized result under "data".
     */
    public static final int MAP_CLOCK_REQUEST_CODE = 10005;
    /**
     * Request code for FaceDetectActivity; a RESULT_OK reply carries a JSON string under "face",
     * which handleFaceData reads.
     */
    private static final int CHECK_FACE_REQUEST_CODE = 10004;

    private TextView mTitle;
    private ClockOnButton mSubmitBtn;
    private View mChooseClassBtn;


    /**
     * 申请权限
     */
    private static final String[] MAIN_PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Holder for the Rx subscription of the location permission request made in checkPermission.
     */
    private final DisposableHolder mPermissionRequest = new DisposableHolder();
    /**
     * Holder for the background distance computation started in hideLoading.
     */
    private final DisposableHolder mDistanceDisposableHolder = new DisposableHolder();

    /**
     * True only when the selected group's scope has Wi-Fi open with at least one entry (isGpsOpen
     * likewise for GPS); initStaticData clears both before initWifiAndGpsState recomputes them.
     */
    private boolean isWifiOpen;
    private boolean isGpsOpen;
    private View mDoubtBtn;
    /**
     * SSID and BSSID of the connected access point from the last Wi-Fi check. The submit handler
     * refuses Wi-Fi clocking while the BSSID is empty, and both values go to the remarks dialog.
     */
    private String mWifiInfoSSID;
    private String mWifiInfoBSSID;
    /**
     * True once the connected BSSID equals one configured mac; while it is false and GPS is open,
     * GPS clocking takes over.
     */
    private boolean mIsInWifiRang;
    private ClockOnGroupBean mSelectClockOnGroupBean;
    /**
     * Non-null while the permission-denied dialog exists. checkPermission returns at once in that
     * state, so repeated resumes neither stack requests nor stack dialogs; each dialog button sets
     * it back to null.
     */
    private CommonDialog mPermissionDialog;

    //wifi以及GPS定位
    private TextView mRangeTipsText;
    private TextView mAddressText;
    private View mLocationAddressLayout;
    private TextView mLoadingLocation;
    private View mInRangeLayout;
    private ImageView mRangeTipsImage;
    /**
     * Created lazily by showWifiAndGpsView and destroyed in onDestroy; startLocation does nothing
     * while it is null.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Set by checkGpsClock when GPS decides the clocking. It switches the submit checks to
     * location and lets hideLoading run the distance check.
     */
    private boolean isGpsClock;
    private TextView mGroupText;
    private TextView mChooseClassText;
    private FrameLayout mRootView;
    private RecyclerView mRecyclerView;
    private ClockOnTaskListAdapter mHistoryListAdapter;
    /**
     * Label computed by setClockButtonText; shown on the button and also passed to the map clock
     * screen.
     */
    private String mClockString;
    //签到时间
    private TextView mTimeText;
    private ImageView mGroupTriangle;
    private LoadingView mLoadingView;
    private View mRecycleEmpty;
    private TextView mNameText;
    /**
     * Result of the latest successful clock. showClockSuccessTipsView reads it, and
     * showSuccessDialog clears it after using its serverTime.
     */
    private ClockOnResultDataBean.ResultBean mClockSuccessBean;
    /**
     * List shared with the adapter; notifyData replaces its contents in place, so the adapter's
     * reference stays valid.
     */
    private List<ClockOnGroupBean.TaskListBean.ClockListBean> mClockOnHistoryBeans = new ArrayList<>();
    /**
     * True from the start of loadData until a status 0 response arrives; showClockSuccessAnimation
     * waits on it.
     */
    private boolean isLoadData = true;
    private ClockOnDataBean mClockOnDataBean;
    private View mNotOpenClockLayout;

    // 无法考勤布局
    private View mNoGroupEmptyView;

    /**
     * Set by the distance check in hideLoading. When it is false on submit with GPS clocking, the
     * map screen opens instead of clocking directly.
     */
    private boolean mIsInGpsRang;
    private ClockOnGroupBean.TaskListBean mSelectTaskListBean;
    private View mRefreshLocation;
    /**
     * Set when the success dialog's animation ends. Together with isLoadData it lets whichever
     * finishes last, the reload or the animation, run showClockSuccessAnimation.
     */
    private boolean isClockSuccessAnimationEnd = false;
    /**
     * Result entry that matches a clock entry of the snapshot shift; chosen in
     * showClockSuccessTipsView and used once by showClockSuccessAnimation.
     */
    private ClockOnResultDataBean.ResultBean.ClockInfoVOListBean mSelectClockInfoVO;
    /**
     * Values that CloneObjectUtil returned for the group and shift at submission. Results are
     * matched against these rather than the live selection, which showView replaces after the
     * reload.
     */
    private ClockOnGroupBean mCloneSelectGroupBean;
    private ClockOnGroupBean.TaskListBean mCloneSelectTaskListBean;
    private View mHistoryBtn;
    private TextView mRecycleEmptyTips;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_clock_on);
    }

    @Override
    protected void initView() {
        mTitle = getView(R.id.tv_common_title_left_view_name);
        mSubmitBtn = getView(R.id.submit_btn);
        mChooseClassBtn = getView(R.id.choose_class_btn);
        mDoubtBtn = getView(R.id.doubt_btn);
        mAddressText = getView(R.id.address_text);
        mLocationAddressLayout = getView(R.id.location_address_layout);
        mLoadingLocation = getView(R.id.loading_location);
        mGroupText = getView(R.id.group_text);
        mChooseClassText = getView(R.id.choose_class_text);
        mRootView = getView(R.id.root_view);
        mRecyclerView = getView(R.id.mRecyclerView);
        mLoadingView = getView(R.id.mLoadingView);
        mTimeText = getView(R.id.time_text);
        mGroupTriangle = getView(R.id.group_triangle);
        mRecycleEmpty = getView(R.id.recycle_empty);
        mNameText = getView(R.id.nameText);
        mNotOpenClockLayout = getView(R.id.not_open_clock_layout);
        mNoGroupEmptyView = getView(R.id.no_group_empty_view);
        mInRangeLayout = getView(R.id.in_range_layout);
        mRangeTipsText = getView(R.id.range_tips_text);
        mRangeTipsImage = getView(R.id.range_tips_image);
        mRefreshLocation = getView(R.id.refresh_location);
        mHistoryBtn = getView(R.id.history_btn);
        mRecycleEmptyTips = getView(R.id.recycle_empty_tips);
    }

    /**
     * Wi-Fi and GPS state are evaluated only after showView has a selected group; until then
     * initWifiAndGpsState returns early.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitle.setText("上下班打卡");
        initRecycler();
        loadData();
    }

    /**
     * Requests coarse location; when it is granted, showWifiAndGpsView evaluates the range. When
     * it is refused, submit is disabled, the tips line gets a tappable link that calls this method
     * again, and a dialog offers a new request or the app's settings page.
     */
    private void checkPermission() {
        if (mPermissionDialog != null) {
            return;
        }
        RxPermissions rxPermission = new RxPermissions(this);
        mPermissionRequest.set(rxPermission.request(MAIN_PERMISSION)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        showWifiAndGpsView();
                        return;
                    }
                    mSubmitBtn.setEnabled(false);
                    hideLoading();
                    ViewUtil.setVisibilityIfChanged(mInRangeLayout, View.VISIBLE);
                    mRangeTipsImage.setImageResource(R.mipmap.icon_examine_ing);

                    // The transparent highlight removes the tap flash, and LinkMovementMethod is
                    // what lets the ClickableSpan receive taps.
                    mRangeTipsText.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    mRangeTipsText.setMovementMethod(LinkMovementMethod.getInstance());

                    RxTextTool.getBuilder("")
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("示例校园APP定位权限未开启，无法定位 ")
                            .setForegroundColor(ContextCompat.getColor(getContext(), R.color.TextTitleColor))
                            .append("去开启")
                            .setClickSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    checkPermission();
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(ContextCompat.getColor(getContext(), R.color.C12B5B0));
                                    ds.setUnderlineText(false);
                                }
                            }).into(mRangeTipsText);

                    mPermissionDialog = CommonDialog.builder(ClockOnActivity.this)
                            .setTitleString("设置权限提醒")
                            .setContentString("您已禁止授予“示例校园APP”定位权限，可能会造成打卡功能不可用。如需使用打卡请到“设置“中授予APP允许访问位置的权限。")
                            .setLeftString("取消")
                            .setRightString("去设置")
                            .setLeftDark()
                            .setLeftListener(new CommonDialog.OnBtnLeftClickListener() {
                                @Override
                                public void onBtnLeftClick(CommonDialog dialog) {
                                    mPermissionDialog = null;
                                    dialog.hide();
                                }
                            })
                            .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                                @Override
                                public void onBtnRightClick(CommonDialog dialog) {
                                    mPermissionDialog = null;
                                    // While the system still shows the rationale, asking again can
                                    // bring up the prompt; otherwise a new request would be
                                    // refused without one, so the app's permission settings are
                                    // opened instead.
                                    if (PermissionUtil.shouldShowRequestPermissionRationale(ClockOnActivity.this, MAIN_PERMISSION)) {
                                        checkPermission();
                                    } else {
                                        PermissionUtil.openPermissionSettings(ClockOnActivity.this);
                                    }
                                    dialog.hide();
                                }
                            })
                            .build();
                    mPermissionDialog.show();
                }, throwable -> {
                    ToastUtils.showToast("权限检测失败");
                }));
    }

    /**
     * The item animator is removed so that notifyItemChanged, used for the success highlight, runs
     * no default change animation; the adapter gets the shared history list.
     */
    private void initRecycler() {
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mHistoryListAdapter = new ClockOnTaskListAdapter(getContext(), mClockOnHistoryBeans);
        mHistoryListAdapter.setOnDoubtClickListener(new ClockOnTaskListAdapter.OnDoubtClickListener() {
            @Override
            public void doubtClick(View v) {
                // The tip names the selected group's leader, so a group must already be selected
                // when a row's doubt icon is tapped.
                String msg = "此状态为考勤负责人核实后的状态，如有疑问请联系考勤负责人“" + mSelectClockOnGroupBean.groupLeader + "”";
                showDownTipsView(v, msg);
            }
        });
        mRecyclerView.setAdapter(mHistoryListAdapter);
    }

    /**
     * Permission, Wi-Fi and location are re-evaluated each time the screen returns, e.g. from the
     * settings pages opened by the tip links.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initWifiAndGpsState();
    }

    @Override
    protected void initListener() {
        // Opens the shift picker for the selected group. Before showing it, each shift's selected
        // flag is set by identity with the current shift, so the dialog can mark it.
        mChooseClassBtn.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }
            if (mClockOnDataBean == null) {
                return;
            }
            if (mSelectClockOnGroupBean != null && mSelectClockOnGroupBean.taskList != null) {
                for (ClockOnGroupBean.TaskListBean task : mSelectClockOnGroupBean.taskList) {
                    if (mSelectTaskListBean != null && mSelectTaskListBean == task) {
                        task.selected = true;
                    } else {
                        task.selected = false;
                    }
                }
            }
            ChooseClockOnClassDialog dialog = new ChooseClockOnClassDialog(this, findViewById(android.R.id.content), mSelectClockOnGroupBean.taskList);
            // Confirming switches the shift and recomputes the current entry, the list, the button
            // range, the label and the empty state; Wi-Fi/GPS state is left alone because it
            // depends on the group only.
            dialog.setOnConfirmListener(task -> {
                mSelectTaskListBean = task;
                mChooseClassText.setText(task.name);
                handleClockListData(mSelectTaskListBean.clockList);
                notifyData(mSelectTaskListBean.clockList);
                changeClockRang();
                setClockButtonText();
                showNoTaskEmpty();
            });
            dialog.show();
        });
        mDoubtBtn.setOnClickListener(v -> {
            if (mSelectClockOnGroupBean == null) {
                return;
            }
            new ClockOnRequireDialog(this, findViewById(android.R.id.content), mSelectClockOnGroupBean.scope).show();
        });
        // The group picker opens only when there are at least two groups. Selection flags are
        // matched by groupId, since a reload may have replaced the bean objects.
        mGroupText.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }
            if (mClockOnDataBean == null || mClockOnDataBean.data.size() < 2) {
                return;
            }
            for (ClockOnGroupBean clock : mClockOnDataBean.data) {
                if (mSelectClockOnGroupBean != null && mSelectClockOnGroupBean.groupId.equals(clock.groupId)) {
                    clock.selected = true;
                } else {
                    clock.selected = false;
                }
            }
            ChooseClockOnGroupDialog dialog = new ChooseClockOnGroupDialog(this, findViewById(android.R.id.content), mClockOnDataBean.data);
            dialog.setOnConfirmListener(clockBean -> {
                // Inside the confirm callback the beans are the ones passed to the dialog, so
                // identity is enough to mark the chosen group.
                for (ClockOnGroupBean clock : mClockOnDataBean.data) {
                    if (clock == clockBean) {
                        clock.selected = true;
                    } else {
                        clock.selected = false;
                    }
                }
                mSelectClockOnGroupBean = clockBean;
                mGroupText.setText(clockBean.groupName);

                // A newly chosen group starts on its first shift. With no shifts the selection is
                // cleared, the list keeps its previous rows, and showNoTaskEmpty shows the empty
                // view.
                if (clockBean.taskList != null && clockBean.taskList.size() > 0) {
                    mSelectTaskListBean = clockBean.taskList.get(0);
                    mChooseClassText.setText(mSelectTaskListBean.name);
                } else {
                    mSelectTaskListBean = null;
                }
                if (mSelectTaskListBean != null && mSelectTaskListBean.clockList != null) {
                    handleClockListData(mSelectTaskListBean.clockList);
                    notifyData(mSelectTaskListBean.clockList);
                }
                changeClockRang();
                // Wi-Fi and GPS scope differ per group, so range state and permission checks are
                // recomputed for the new group.
                initWifiAndGpsState();
                setClockButtonText();
                showNoTaskEmpty();
                showChooseClassTipsView(mSelectClockOnGroupBean);
            });
            dialog.show();
        });
        mSubmitBtn.setOnClickListener(v -> {
            // Checks run in order: missing Wi-Fi or location data, then the 15-second guard, then
            // GPS range, then face, and finally the remarks dialog that submits.
            if (!isGpsClock && isWifiOpen && TextUtils.isEmpty(mWifiInfoBSSID)) {
                ToastUtils.showToast("暂无WiFi信息");
                return;
            }
            if (isGpsClock && mAMapLocation == null) {
                ToastUtils.showToast("暂无定位信息");
                return;
            }

            // Example: serverTime 1000020000 ms and clockOnTime 1000010000 ms give 10.0 seconds,
            // below 15, so the tap is refused; serverTime only changes when showView loads new
            // data.
            if (ClockOnConfig.clockOnTime > 0) {
                double countTime = (ClockOnConfig.serverTime - ClockOnConfig.clockOnTime) / 1000.0;
                if (countTime < 15) {
                    ToastUtils.showToast("15秒内不能重复打卡");
                    return;
                }
            }

            // Out of GPS range, the map screen gets the group's GPS points, the button label and
            // the face flag; its result comes back under MAP_CLOCK_REQUEST_CODE.
            if (isGpsClock && (!mIsInGpsRang)) {
                MapClockOnActivity.start(ClockOnActivity.this, MAP_CLOCK_REQUEST_CODE, mSelectClockOnGroupBean.scope.gps.gpsList, mClockString,mSelectClockOnGroupBean.face);
                return;
            }

            // With face checking on, clocking waits for FaceDetectActivity; handleFaceData opens
            // the remarks dialog only for a matching face.
            if (mSelectClockOnGroupBean.face) {
                checkFace();
                return;
            }
            showRemarkDialog();

        });

        // When the button reports a change of clock type, everything is reloaded, so the current
        // entry and labels follow the server data.
        mSubmitBtn.setOnClockTypeChangeListener(new ClockOnButton.OnClockTypeChangeListener() {
            @Override
            public void onChange() {
                loadData();
            }
        });

        mLoadingView.setOnRetryListener(this);

        // Starts a new fix; the result arrives in locationListener, which calls hideLoading to
        // redo the range check.
        mRefreshLocation.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }
            startLocation();
        });

        mHistoryBtn.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }
            // StringUtils.chop drops the last character, e.g. a base address ending in "/" loses
            // that slash, before the address is URL-encoded as originUrl.
            String url = AppController.getInstance().CONFIG_YNEDUT_V8_URL;
            url = StringUtils.chop(url);
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // Only originUrl is encoded; the token, user number and user type are appended as they
            // are to the hash route of the local asset page that CordovaWebActivity opens.
            String helpUrl ="file:///android_asset/www/index.html#/attendance_user_record"
                    +"?"
                    +"access_token"+"="+AppController.getInstance().mAppTokenStr
                    +"&"
                    +"userId"+"="+ LastLoginUserSP.getLoginUserNo(getContext())
                    +"&"
                    +"userType"+"="+LastLoginUserSP.getUserType(getContext())
                    +"&"
                    +"originUrl"+"="+url;
            Intent intent = new Intent();
            intent.setClass(getContext(), CordovaWebActivity.class);
            intent.putExtra("url", helpUrl);
            intent.putExtra("title", "打卡明细");
            startActivity(intent);
        });
    }

    /**
     * The shared face configuration must be written before FaceDetectActivity starts, so
     * setFaceConfig runs first; the reply arrives under CHECK_FACE_REQUEST_CODE.
     */
    private void checkFace() {
        setFaceConfig();
        Intent intent = new Intent(getContext(), FaceDetectActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, CHECK_FACE_REQUEST_CODE);
    }

    /**
     * The empty view shows when the group has no shifts, no shift is selected, or the selected
     * shift has no clock entries; the tip names the group leader when one is set.
     */
    private void showNoTaskEmpty() {
        if (mSelectClockOnGroupBean.taskList == null ||
                mSelectClockOnGroupBean.taskList.size() == 0 ||
                (mSelectTaskListBean == null || mSelectTaskListBean.clockList == null || mSelectTaskListBean.clockList.size() == 0)) {
            ViewUtil.setVisibilityIfChanged(mRecycleEmpty, View.VISIBLE);
            if (TextUtils.isEmpty(mSelectClockOnGroupBean.groupLeader)) {
                mRecycleEmptyTips.setText("如有疑问，可联系考勤负责人核实！");
            } else {
                mRecycleEmptyTips.setText("如有疑问，可联系考勤负责人“" + mSelectClockOnGroupBean.groupLeader + "”核实！");
            }
        } else {
            ViewUtil.setVisibilityIfChanged(mRecycleEmpty, View.GONE);
        }
    }

    /**
     * A null list leaves the shown rows unchanged; otherwise the shared list is cleared, refilled
     * with the given entries, and the whole adapter is refreshed.
     */
    private void notifyData(List<ClockOnGroupBean.TaskListBean.ClockListBean> data) {
        if (data == null) {
            return;
        }
        mClockOnHistoryBeans.clear();
        mClockOnHistoryBeans.addAll(data);
        if (mHistoryListAdapter != null) {
            mHistoryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Of the title bar clicks, only the back view finishes the activity.
     */
    public void onTitleViewClickListener(View view) {
        int id = view.getId();
        if (id == R.id.tv_common_title_left_view_back) {
            finish();
        }
    }

    private void setFaceConfig() {
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // Reads the face SDK's shared configuration, changes it in place and writes it back at the
        // end. An empty liveness action list is passed, and the thresholds below are values for
        // the SDK to apply.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置活体动作
        config.setLivenessTypeList(livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(true);
        // 设置画面的模糊度阈值
        config.setBlurnessValue(0.5f);
        // 设置画面的亮度阈值
        config.setBrightnessValue(40f);
        // 设置抠图高宽的阈值
        config.setCropFaceValue(400);
        // 设置人脸检测的最小尺寸
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        // 设置PITCH HEAD_UP_DOWM_ANGLE 图像的上下角度
        config.setHeadPitchValue(10);
        // 设置 YAW  HEAD_LEFT_RIGHT_ANGLE 图像的左右角度
        config.setHeadYawValue(10);
        // 设置 ROLL  HEAD_TILT_ANGLE 图像的左右偏头角度
        config.setHeadRollValue(10);
        // 设置人脸解码线程数
        config.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * isLoadData is raised first so that showClockSuccessAnimation waits. The token listener is
     * set on every call, and the query runs with the token it delivers; any other status, HTTP
     * error or token failure switches the loading view to error, from which onRetry starts again.
     */
    private void loadData() {
        isLoadData = true;
        NewTokenManager.getInstance(getContext()).setNewTokenListener(new NewTokenManager.NewTokenListener() {
            @Override
            public void getNewToken(String token) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", token);
                params.put("version", "V1.0");
                OKHttpCustomUtils.get(URLs.QUERY_CLOCK_ON_USER_INFO, params, new JSONObjectCallBack() {

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        Gson gson = new Gson();
                        ClockData clockData = gson.fromJson(response.toString(), ClockData.class);
                        // Only status 0 stores the result, clears isLoadData and rebuilds the
                        // screen.
                        if (clockData.status == 0) {
                            mLoadingView.notifyDataChanged(LoadingView.State.done);
                            mClockOnDataBean = clockData.result;
                            isLoadData = false;
                            showView(mClockOnDataBean);
                        } else {
                            mLoadingView.notifyDataChanged(LoadingView.State.error);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        mLoadingView.notifyDataChanged(LoadingView.State.error);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                mLoadingView.notifyDataChanged(LoadingView.State.error);
            }
        });


    }

    @Override
    public void onRetry() {
        mLoadingView.notifyDataChanged(LoadingView.State.ing);
        loadData();
    }

    /**
     * Every touch removes the floating tip views before normal dispatch, so a tip disappears at
     * the first touch anywhere.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        clearTipsView();
        return super.dispatchTouchEvent(ev);

    }

    private void showView(ClockOnDataBean mClockOnDataBean) {
        // The server time is stored in ClockOnConfig first, because handleClockListData and the
        // submit guard read it from there.
        ClockOnConfig.serverTime = mClockOnDataBean.serverTime;
        mNameText.setText(LastLoginUserSP.getInstance(getContext()).getUserName());

        // With no groups, the method returns before any selection happens, so the previous
        // selection, or null, is kept.
        if (mClockOnDataBean.data == null || mClockOnDataBean.data.size() < 1) {
            ViewUtil.setVisibilityIfChanged(mNoGroupEmptyView, View.VISIBLE);
            return;
        }
        ViewUtil.setVisibilityIfChanged(mNoGroupEmptyView, View.GONE);

        // With several groups, a tip points at the group name once per activity; with one group
        // the dropdown triangle is hidden.
        if (mClockOnDataBean.data.size() > 1) {
            if (!showChooseGroupTips) {
                showDownTipsView(mGroupText, "您今日有2个考勤组都需要打卡！");
                showChooseGroupTips = true;
            }
        } else {
            ViewUtil.setVisibilityIfChanged(mGroupTriangle, View.GONE);
        }
        // 选择默认的考勤组以及班次
        initSelectGroupData(mClockOnDataBean);
        initSelectTaskListData(mClockOnDataBean);

        showChooseClassTipsView(mSelectClockOnGroupBean);

        // The date shown comes from the server time, not the device clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateStr = sdf.format(new Date(mClockOnDataBean.serverTime));
        mTimeText.setText(dateStr);
        mGroupText.setText(mSelectClockOnGroupBean.groupName);

        if (mSelectTaskListBean != null) {
            mChooseClassText.setText(mSelectTaskListBean.name);
        }

        if (mSelectTaskListBean != null && mSelectTaskListBean.clockList != null) {
            handleClockListData(mSelectTaskListBean.clockList);
        }
        setClockButtonText();
        initWifiAndGpsState();
        showClockSuccessAnimation();
        //没有打卡任务需要教师核实
        showNoTaskEmpty();

        // Without shifts or entries, the button timer starts with empty start and end times and
        // the last flag set.
        if (mSelectClockOnGroupBean.taskList == null ||
                mSelectClockOnGroupBean.taskList.size() == 0 ||
                mSelectTaskListBean.clockList.size() == 0) {
            mSubmitBtn.initTimer(mClockOnDataBean.serverTime, "", "", true);
            return;
        } else {
            ViewUtil.setVisibilityIfChanged(mRecycleEmpty, View.GONE);
        }
        // The timer gets the current entry's window and whether it is the last entry; e.g. with
        // three entries and index 2 current, the flag is true.
        for (int i = 0; i < mSelectTaskListBean.clockList.size(); i++) {
            ClockOnGroupBean.TaskListBean.ClockListBean clockOnBean = mSelectTaskListBean.clockList.get(i);
            if (clockOnBean.currentClock) {
                mSubmitBtn.initTimer(mClockOnDataBean.serverTime, clockOnBean.startTime, clockOnBean.endTime, i == mSelectTaskListBean.clockList.size() - 1);
                break;
            }
        }
        notifyData(mSelectTaskListBean.clockList);
    }

    /**
     * Marks the shift's current entry: the first entry whose window contains serverTime, or whose
     * start is still ahead, or the last entry. Every entry after it is set false. Example: entries
     * 08:00–09:00 and 17:00–18:00 at 12:00 noon; the first fails both tests, the second starts
     * later, so the second is current.
     */
    private void handleClockListData(List<ClockOnGroupBean.TaskListBean.ClockListBean> clockList) {
        if (clockList == null) {
            return;
        }

        ClockOnGroupBean.TaskListBean.ClockListBean curClockBean = null;
        for (int i = 0; i < clockList.size(); i++) {
            ClockOnGroupBean.TaskListBean.ClockListBean clockBean = clockList.get(i);

            // TimeUtil turns each entry's start and end strings into millisecond values that are
            // compared with ClockOnConfig.serverTime.
            Long startTime = TimeUtil.getTime(ClockOnConfig.serverTime, clockBean.startTime);
            Long endTime = TimeUtil.getEndTime(ClockOnConfig.serverTime, clockBean.startTime, clockBean.endTime);

            if (curClockBean == null) {
                if ((ClockOnConfig.serverTime >= startTime && ClockOnConfig.serverTime <= endTime) || ClockOnConfig.serverTime <= startTime || i == clockList.size() - 1) {
                    clockBean.currentClock = true;
                    curClockBean = clockBean;
                }
            } else {
                clockBean.currentClock = false;
            }
        }

    }

    private boolean showChooseGroupTips;

    /**
     * Runs only after the reload has finished and the success animation has ended, and only while
     * a matched result entry waits.
     */
    private void showClockSuccessAnimation() {

        if (isLoadData) {
            return;
        }

        if (!isClockSuccessAnimationEnd) {
            return;
        }

        if (mSelectClockInfoVO == null) {
            return;
        }

        if (mSelectTaskListBean != null) {
            // Only a normal result for the currently selected group is highlighted. The entry with
            // the result's taskId gets the animation flag, entries before it lose theirs, and that
            // row is scrolled to and refreshed.
            if (mSelectClockInfoVO.normal && mSelectClockInfoVO.groupId.equals(mSelectClockOnGroupBean.groupId)) {
                int index = -1;
                for (int i = 0; i < mSelectTaskListBean.clockList.size(); i++) {
                    ClockOnGroupBean.TaskListBean.ClockListBean clockListBean = mSelectTaskListBean.clockList.get(i);
                    if (clockListBean.id.equals(mSelectClockInfoVO.taskId)) {
                        clockListBean.animation = true;
                        index = i;
                        break;
                    } else {
                        clockListBean.animation = false;
                    }
                }
                if (index >= 0) {
                    mRecyclerView.scrollToPosition(index);
                    mHistoryListAdapter.notifyItemChanged(index);
                }
            }
        }
        // Cleared once the guards pass, so the highlight runs at most once per result.
        mSelectClockInfoVO = null;
    }

    /**
     * Picks which result entry drives the dialogs. A single entry with no groupId that is not
     * normal is shown as it is. Otherwise the last entry for the snapshot group wins, and a normal
     * one whose classId and taskId match the snapshot shift is also kept for the later highlight.
     */
    private void showClockSuccessTipsView() {
        if (mClockSuccessBean == null || mClockSuccessBean.clockInfoVOList == null || mClockSuccessBean.clockInfoVOList.size() <= 0) {
            return;
        }
        ClockOnResultDataBean.ResultBean.ClockInfoVOListBean tipsBean = null;
        mSelectClockInfoVO = null;

        if (mClockSuccessBean.clockInfoVOList.size() == 1 && TextUtils.isEmpty(mClockSuccessBean.clockInfoVOList.get(0).groupId) && !mClockSuccessBean.clockInfoVOList.get(0).normal) {
            tipsBean = mClockSuccessBean.clockInfoVOList.get(0);
        } else {
            for (ClockOnResultDataBean.ResultBean.ClockInfoVOListBean clockInfoVOListBean : mClockSuccessBean.clockInfoVOList) {
                if (!TextUtils.isEmpty(clockInfoVOListBean.groupId) && mCloneSelectGroupBean.groupId.equals(clockInfoVOListBean.groupId)) {
                    if (clockInfoVOListBean.normal && mCloneSelectTaskListBean != null && mCloneSelectTaskListBean.classId.equals(clockInfoVOListBean.classId)) {
                        for (ClockOnGroupBean.TaskListBean.ClockListBean clockListBean : mCloneSelectTaskListBean.clockList) {
                            if (clockListBean.id.equals(clockInfoVOListBean.taskId)) {
                                mSelectClockInfoVO = clockInfoVOListBean;
                            }
                        }
                    }
                    tipsBean = clockInfoVOListBean;
                }
            }
        }
        // A normal result goes straight to the success dialog; any other result first shows its
        // tips and opens the success dialog on confirm.
        if (tipsBean != null) {
            if (tipsBean.normal) {
                showSuccessDialog(tipsBean.subTips);
            } else {
                ClockOnResultDialog dialog = new ClockOnResultDialog(this, findViewById(android.R.id.content), tipsBean.tips);
                ClockOnResultDataBean.ResultBean.ClockInfoVOListBean finalTipsBean = tipsBean;
                dialog.setOnConfirmClickListener(new ClockOnResultDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        showSuccessDialog(finalTipsBean.subTips);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Uses the saved result's server time, then clears the result. The animation-finished callback
     * sets the end flag and tries the highlight, which still waits if the reload has not finished.
     */
    private void showSuccessDialog(String subTips) {
        ClockOnSuccessDialog clockOnSuccessDialog = new ClockOnSuccessDialog(this, findViewById(android.R.id.content), mClockSuccessBean.serverTime, subTips);
        clockOnSuccessDialog.setOnAnimationFinishListener(new ClockOnSuccessDialog.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                isClockSuccessAnimationEnd = true;
                showClockSuccessAnimation();
            }
        });
        clockOnSuccessDialog.show();
        mClockSuccessBean = null;
    }

    /**
     * Clears the range flags, hides the refresh link, and covers the screen when neither GPS nor
     * Wi-Fi is open. The permission check runs only when one of them has at least one entry.
     */
    private void initWifiAndGpsState() {
        if (mSelectClockOnGroupBean == null) {
            return;
        }
        initStaticData();
        ViewUtil.setVisibilityIfChanged(mRefreshLocation, View.GONE);
        showNotOpenClockView();

        if (mSelectClockOnGroupBean.scope != null) {
            // Each mode needs its open flag and a non-empty list; an open mode with an empty list
            // counts as closed here.
            if (mSelectClockOnGroupBean.scope.wifi != null && mSelectClockOnGroupBean.scope.wifi.open && mSelectClockOnGroupBean.scope.wifi.wifiList.size() > 0) {
                isWifiOpen = true;
            }
            if (mSelectClockOnGroupBean.scope.gps != null && mSelectClockOnGroupBean.scope.gps.open && mSelectClockOnGroupBean.scope.gps.gpsList.size() > 0) {
                isGpsOpen = true;
            }
            if (isWifiOpen || isGpsOpen) {
                checkPermission();
            }
        }
    }

    private void initStaticData() {
        isGpsClock = false;
        isWifiOpen = false;
        isGpsOpen = false;
        mIsInWifiRang = false;
        mIsInGpsRang = false;
    }

    /**
     * 根据定位服务、WiFi以及GPS的考勤设置显示考勤范围状态
     */
    private void showWifiAndGpsView() {
        if (!LocationUtils.isLocServiceEnable(getContext())) {
            mSubmitBtn.setEnabled(false);
            hideLoading();
            ViewUtil.setVisibilityIfChanged(mInRangeLayout, View.VISIBLE);
            mRangeTipsImage.setImageResource(R.mipmap.icon_examine_ing);

            mRangeTipsText.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
            mRangeTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            RxTextTool.getBuilder("")
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("手机系统的定位服务功能未开启，无法定位 ")
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.TextTitleColor))
                    .append("去开启")
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, LOCATION_SETTIN_CODE);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ContextCompat.getColor(getContext(), R.color.C12B5B0));
                            ds.setUnderlineText(false);
                        }
                    }).into(mRangeTipsText);

            return;
        }
        mSubmitBtn.setEnabled(true);

        // The location client is created on first use only, then a fix is started on every
        // evaluation.
        if (locationClient == null) {
            initLocation();
        }
        startLocation();

        if (!isWifiOpen) {
            checkGpsClock();
            return;
        }

        ViewUtil.setVisibilityIfChanged(mInRangeLayout, View.VISIBLE);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // With the Wi-Fi adapter off, GPS decides if it is open; otherwise the tip offers a link
        // to the Wi-Fi settings.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            if (isGpsOpen) {
                checkGpsClock();
            } else {
                mRangeTipsImage.setImageResource(R.mipmap.icon_examine_ing);

                mRangeTipsText.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
                mRangeTipsText.setMovementMethod(LinkMovementMethod.getInstance());

                RxTextTool.getBuilder("")
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("请打开Wi-Fi开关，以便进行WiFi打卡 ")
                        .setForegroundColor(ContextCompat.getColor(getContext(), R.color.TextTitleColor))
                        .append("去开启")
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(intent, WIFI_SETTIN_CODE);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(ContextCompat.getColor(getContext(), R.color.C12B5B0));
                                ds.setUnderlineText(false);
                            }
                        }).into(mRangeTipsText);
            }
            return;
        }

        WifiInfo wifiInfo = getWIFIName(getContext());
        // The in-range flag is cleared before matching; if no connection info is returned, nothing
        // is shown and the flag stays false.
        mIsInWifiRang = false;
        if (wifiInfo != null) {
            mWifiInfoBSSID = wifiInfo.getBSSID();
            mWifiInfoSSID = wifiInfo.getSSID();
            String name = "";
            for (ClockOnGroupBean.ScopeBean.WifiBean.WifiListBean wifiListBean : mSelectClockOnGroupBean.scope.wifi.wifiList) {
                // Comparison is exact and case-sensitive with String.equals, e.g. "AA:BB:..." does
                // not match "aa:bb:...". The loop stops at the first match, so later entries
                // cannot overwrite the message.
                if (wifiListBean.mac.equals(mWifiInfoBSSID)) {
                    name = "已进入WiFi考勤范围：" + mWifiInfoSSID;
                    mIsInWifiRang = true;
                    break;
                } else {
                    name = "当前不在WiFi考勤范围内";
                    mIsInWifiRang = false;
                }
            }

            if (mIsInWifiRang) {
                mRangeTipsImage.setImageResource(R.mipmap.icon_app_checkbox_selected);
                mRangeTipsText.setText(name);
            } else {
                mRangeTipsImage.setImageResource(R.mipmap.icon_examine_ing);

                mRangeTipsText.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
                mRangeTipsText.setMovementMethod(LinkMovementMethod.getInstance());
                RxTextTool.getBuilder("")
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(name + " ")
                        .setForegroundColor(ContextCompat.getColor(getContext(), R.color.TextTitleColor))
                        .append("查看办公WiFi")
                        .setClickSpan(new ClickableSpan() {
                            // Shows the configured office Wi-Fi list with the last known address,
                            // or an empty address before any fix.
                            @Override
                            public void onClick(View v) {
                                ViewGroup rootView = findViewById(android.R.id.content);

                                final String address;
                                if (mAMapLocation != null) {
                                    address = mAMapLocation.getAddress();
                                } else {
                                    address = "";
                                }
                                List<ClockOnGroupBean.ScopeBean.WifiBean.WifiListBean> wifiList = mSelectClockOnGroupBean.scope.wifi.wifiList;
                                new ClockOnWiFiRangeDialog(ClockOnActivity.this, rootView, address, wifiList).show();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(ContextCompat.getColor(getContext(), R.color.C12B5B0));
                                ds.setUnderlineText(false);
                            }
                        })
                        .append(" 添加办公WiFi")
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // Opens Wi-Fi configuration for this group's id.
                                WifiConfigureActivity.start(ClockOnActivity.this, mSelectClockOnGroupBean.id);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(ContextCompat.getColor(getContext(), R.color.C12B5B0));
                                ds.setUnderlineText(false);
                            }
                        }).into(mRangeTipsText);
            }

            // Out of Wi-Fi range with GPS open, GPS clocking is started as the fallback.
            if (!mIsInWifiRang && isGpsOpen) {
                checkGpsClock();
            }
        }
    }

    /**
     * 该考勤组WiFi GPS都未开启不能打卡
     */
    private boolean showNotOpenClockView() {
        mNotOpenClockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消费点击，防止点击穿透到下层布局
            }
        });
        if (mSelectClockOnGroupBean.scope != null && ((mSelectClockOnGroupBean.scope.gps != null && mSelectClockOnGroupBean.scope.gps.open) || (mSelectClockOnGroupBean.scope.wifi != null && mSelectClockOnGroupBean.scope.wifi.open))) {
            ViewUtil.setVisibilityIfChanged(mNotOpenClockLayout, View.GONE);
            return true;
        } else {
            ViewUtil.setVisibilityIfChanged(mNotOpenClockLayout, View.VISIBLE);
            return false;
        }
    }

    /**
     * Sets GPS mode before starting the fix, because hideLoading only computes distances while
     * isGpsClock is true.
     */
    private void checkGpsClock() {
        isGpsClock = true;
        startLocation();

    }

    /**
     * Keeps the selected shift across reloads by classId, searching every group's shifts, with the
     * last match winning. Without a match, or without a previous shift, the first shift of the
     * response's first group is taken, or null when that group has no shifts.
     */
    private void initSelectTaskListData(ClockOnDataBean mClockOnDataBean) {
        ClockOnGroupBean.TaskListBean taskBean = null;
        if (mSelectTaskListBean != null) {
            for (ClockOnGroupBean data : mClockOnDataBean.data) {
                for (ClockOnGroupBean.TaskListBean taskListBean : data.taskList) {
                    if (taskListBean.classId.equals(mSelectTaskListBean.classId)) {
                        taskBean = taskListBean;
                    }
                }
            }
            if (taskBean != null) {
                mSelectTaskListBean = taskBean;
            } else {
                if (mClockOnDataBean.data.get(0).taskList != null && mClockOnDataBean.data.get(0).taskList.size() > 0) {
                    mSelectTaskListBean = mClockOnDataBean.data.get(0).taskList.get(0);
                }
            }
        } else {
            if (mClockOnDataBean.data.get(0).taskList == null || mClockOnDataBean.data.get(0).taskList.size() <= 0) {
                mSelectTaskListBean = null;
            } else {
                mSelectTaskListBean = mClockOnDataBean.data.get(0).taskList.get(0);
            }
        }
    }

    /**
     * Keeps the selected group across reloads by groupId, with the last match winning; otherwise
     * the first group is taken.
     */
    private void initSelectGroupData(ClockOnDataBean mClockOnDataBean) {
        if (mSelectClockOnGroupBean != null) {
            ClockOnGroupBean clockOnBean = null;
            for (ClockOnGroupBean data : mClockOnDataBean.data) {
                if (data.groupId.equals(mSelectClockOnGroupBean.groupId)) {
                    clockOnBean = data;
                }
            }
            if (clockOnBean != null) {
                mSelectClockOnGroupBean = clockOnBean;
            } else {
                mSelectClockOnGroupBean = mClockOnDataBean.data.get(0);
            }
        } else {
            mSelectClockOnGroupBean = mClockOnDataBean.data.get(0);
        }
    }

    /**
     * Gives the button the window of the first entry with stutas 9, or else of the last entry, and
     * marks it as the end when that entry is last. Example: three entries with stutas 9 at index 1
     * give entry 1's window and setEnd(false); with no shift or an empty list, setEnd(true).
     */
    private void changeClockRang() {
        if (mSelectTaskListBean == null || mSelectTaskListBean.clockList == null) {

            mSubmitBtn.setEnd(true);
            return;
        }
        for (int i = 0; i < mSelectTaskListBean.clockList.size(); i++) {
            ClockOnGroupBean.TaskListBean.ClockListBean bean = mSelectTaskListBean.clockList.get(i);

            if (bean.stutas == 9 || i == mSelectTaskListBean.clockList.size() - 1) {
                mSubmitBtn.setClockTimeRang(bean.startTime, bean.endTime);

                mSubmitBtn.setEnd(i == mSelectTaskListBean.clockList.size() - 1);
                return;
            }
        }
        mSubmitBtn.setEnd(true);
    }

    /**
     * The label comes from the current entry: clockType 1 gives the start-of-work text, any other
     * value the end-of-work text; with no current entry or no entries, the plain text is used.
     */
    private void setClockButtonText() {
        mClockString = "";

        if (mSelectClockOnGroupBean.taskList == null || mSelectTaskListBean == null || mSelectTaskListBean.clockList.size() < 1) {
            mClockString = "打卡";
        } else {
            for (int i = 0; i < mSelectTaskListBean.clockList.size(); i++) {
                if (mSelectTaskListBean.clockList.get(i).currentClock) {
                    if (mSelectTaskListBean.clockList.get(i).clockType == 1) {
                        mClockString = "上班打卡";
                    } else {
                        mClockString = "下班打卡";
                    }
                    break;
                } else {
                    mClockString = "打卡";
                }
            }
        }
        mSubmitBtn.setTipsText(mClockString);
    }

    /**
     * Signing-in purpose with the location cache turned off; every fix goes to locationListener.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Before the client exists this does nothing; otherwise it hides the refresh link and shows
     * the loading state until the listener calls hideLoading.
     */
    private void startLocation() {
        if (locationClient == null) {
            return;
        }
        ViewUtil.setVisibilityIfChanged(mRefreshLocation, View.GONE);
        showLoading();
        locationClient.startLocation();
    }

    /**
     * Last successful fix. A failed fix keeps the previous value, so submit and the dialogs may
     * use an older position.
     */
    AMapLocation mAMapLocation;
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Error code 0 is success; hideLoading runs in both cases, so the loading state always
            // ends.
            if (location.getErrorCode() == 0) {
                mAMapLocation = location;
                KLog.i("签到定位成功，签到经纬度：(" + location.getLatitude() + "," + location.getLongitude() + ")");
            } else {
                KLog.e("AMap", "签到定位失败，错误码：" + location.getErrorCode() + ", " + location.getLocationDetail());
                ToastUtils.showToast("定位失败");
            }
            hideLoading();
        }
    };

    private void showLoading() {
        mSubmitBtn.startLoading();
        ViewUtil.setVisibilityIfChanged(mLocationAddressLayout, View.INVISIBLE);
        ViewUtil.setVisibilityIfChanged(mLoadingLocation, View.VISIBLE);
    }

    /**
     * Stops the button's loading state. The distance check runs only in GPS mode, outside Wi-Fi
     * range, with GPS open and a fix present; otherwise only the loading text is hidden.
     */
    private void hideLoading() {
        mSubmitBtn.loadingComplete();

        if (!mIsInWifiRang && isGpsOpen && isGpsClock) {
            if (mAMapLocation != null) {
                mDistanceDisposableHolder.set(Observable.just(mAMapLocation)
                        .map(new Function<AMapLocation, List<ClockGpsRangeBean>>() {
                            @Override
                            public List<ClockGpsRangeBean> apply(@NonNull AMapLocation mAMapLocation) throws Exception {
                                List<ClockGpsRangeBean> list = new ArrayList<>();
                                for (ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean gpsData : mSelectClockOnGroupBean.scope.gps.gpsList) {

                                    // Each GPS point is compared with its rang. Any point within
                                    // range clears the list and returns it empty, meaning in
                                    // range. Example: distance 350 with rang 200 is added, then
                                    // distance 80 with rang 100 clears the list.
                                    double gpsDistance = DistanceUtils.getDistance(gpsData.longitude, gpsData.latitude, mAMapLocation.getLongitude(), mAMapLocation.getLatitude());
                                    if (gpsDistance <= gpsData.rang) {
                                        list.clear();
                                        return list;
                                    } else {
                                        ClockGpsRangeBean clockGpsRangeBean = new ClockGpsRangeBean();
                                        clockGpsRangeBean.address = gpsData.name;
                                        // Out-of-range points are kept with their name and
                                        // truncated distance for ClockOnGpsRangeDialog.
                                        clockGpsRangeBean.distance = (int) gpsDistance;
                                        list.add(clockGpsRangeBean);
                                    }
                                }
                                return list;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<ClockGpsRangeBean>>() {
                            @Override
                            public void accept(@NonNull List<ClockGpsRangeBean> clockGpsRangeBeans) throws Exception {
                                ViewUtil.setVisibilityIfChanged(mLoadingLocation, View.INVISIBLE);

                                // Empty list means in range: the address is shown and the range
                                // tip is hidden. Otherwise the tip, the refresh link and a link to
                                // the distance dialog are shown.
                                if (clockGpsRangeBeans.size() == 0) {
                                    mAddressText.setText("已进入考勤范围：" + mAMapLocation.getAddress());
                                    ViewUtil.setVisibilityIfChanged(mLocationAddressLayout, View.VISIBLE);
                                    ViewUtil.setVisibilityIfChanged(mInRangeLayout, View.GONE);
                                    mIsInGpsRang = true;
                                } else {
                                    mIsInGpsRang = false;

                                    ViewUtil.setVisibilityIfChanged(mInRangeLayout, View.VISIBLE);
                                    mRangeTipsImage.setImageResource(R.mipmap.icon_examine_ing);
                                    ViewUtil.setVisibilityIfChanged(mRefreshLocation, View.VISIBLE);
                                    mRangeTipsText.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
                                    mRangeTipsText.setMovementMethod(LinkMovementMethod.getInstance());

                                    RxTextTool.getBuilder("")
                                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                                            .append("当前不在考勤范围内? ")
                                            .setClickSpan(new ClickableSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                    new ClockOnGpsRangeDialog(ClockOnActivity.this, findViewById(android.R.id.content), mAMapLocation.getAddress(), clockGpsRangeBeans).show();
                                                }

                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    ds.setColor(ContextCompat.getColor(getContext(), R.color.C12B5B0));
                                                    ds.setUnderlineText(false);
                                                }
                                            }).into(mRangeTipsText);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                            }
                        }));
            }
        } else {
            ViewUtil.setVisibilityIfChanged(mLoadingLocation, View.INVISIBLE);
        }
    }

    private boolean showChooseClassTips;

    /**
     * Shows the shift button only for taskType 2 groups with more than one shift. The floating tip
     * above it is added at most once per activity.
     */
    private void showChooseClassTipsView(ClockOnGroupBean clockOnGroupBean) {
        if (clockOnGroupBean.taskList != null && clockOnGroupBean.taskType == 2 && clockOnGroupBean.taskList.size() > 1) {
            ViewUtil.setVisibilityIfChanged(mChooseClassBtn, View.VISIBLE);
        } else {
            ViewUtil.setVisibilityIfChanged(mChooseClassBtn, View.INVISIBLE);
        }

        if (clockOnGroupBean.taskList == null || clockOnGroupBean.taskType != 2 || clockOnGroupBean.taskList.size() <= 1) {
            return;
        }

        if (showChooseClassTips) {
            return;
        }
        // Posted so that the button's screen position and size are measured. Example: x 100, width
        // 200 and dip2px(35) of 105 give left margin 95; y 600, dip2px(60) of 180 and height 50
        // give top margin 370.
        mChooseClassText.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                int[] p = new int[2];
                mChooseClassText.getLocationOnScreen(p);
                View view = View.inflate(getContext(), R.layout.widget_choose_clock_on_class_layout, null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                int leftMargin = p[0] + mChooseClassText.getWidth() / 2 - DensityUtil.dip2px(getContext(), 35);

                int topMargin = p[1] - DensityUtil.dip2px(getContext(), 60) - mChooseClassText.getHeight();
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                view.setLayoutParams(layoutParams);

                mRootView.addView(view);
                tipsViewList.add(view);
            }
        });
        showChooseClassTips = true;
    }

    /**
     * Adds a tip centred below the given view, offset by the same 35 dp as the shift tip and kept
     * 10 dp from the right edge; each tip is tracked for removal on the next touch.
     */
    private void showDownTipsView(View view, String msg) {
        if (view == null) {
            return;
        }
        view.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                int[] p = new int[2];
                view.getLocationOnScreen(p);
                View tipsView = View.inflate(getContext(), R.layout.widget_tips_down_layout, null);
                RoundTextView tipsText = tipsView.findViewById(R.id.tips_text);
                tipsText.setText(msg);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                int leftMargin = p[0] + view.getWidth() / 2 - DensityUtil.dip2px(getContext(), 35);

                int topMargin = p[1];
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 10);

                tipsView.setLayoutParams(layoutParams);
                mRootView.addView(tipsView);
                tipsViewList.add(tipsView);
            }
        });

    }

    /**
     * Floating tip views added to the root frame, so that clearTipsView can remove them on touch.
     */
    private List<View> tipsViewList = new ArrayList<>();

    private void clearTipsView() {
        for (View view : tipsViewList) {
            mRootView.removeView(view);
        }
    }

    /**
     * 获取连接的wifi信息
     *
     * @param context
     * @return
     */
    public static WifiInfo getWIFIName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    private ClockOnRemarksDialog mRemarksDialog;

    /**
     * The dialog gets the last fix, the button's time data, the GPS flag and the Wi-Fi identity.
     * On success the result goes to startToShowClockResult; errors are left to the dialog.
     */
    private void showRemarkDialog() {
        mRemarksDialog = new ClockOnRemarksDialog(this, findViewById(android.R.id.content), mAMapLocation, mSubmitBtn.getTimeData(), isGpsClock, mWifiInfoBSSID, mWifiInfoSSID);
        mRemarksDialog.setOnClockResultListener(new ClockOnRemarksDialog.OnClockResultListener() {
            @Override
            public void onSuccess(ClockOnResultDataBean.ResultBean resultBean) {
                startToShowClockResult(resultBean);
            }

            @Override
            public void onError() {

            }
        });
        mRemarksDialog.show();
    }

    /**
     * Clears the animation flag before anything else, then snapshots the selection, stores the
     * result, shows the dialogs and reloads. The highlight waits for both the reload and the
     * animation.
     */
    private void startToShowClockResult(ClockOnResultDataBean.ResultBean resultBean) {
        isClockSuccessAnimationEnd = false;
        if (resultBean == null) {
            return;
        }
        mCloneSelectGroupBean = CloneObjectUtil.cloneClockOnGroupBean(mSelectClockOnGroupBean);
        mCloneSelectTaskListBean = CloneObjectUtil.cloneTaskListBean(mSelectTaskListBean);
        mClockSuccessBean = resultBean;
        mLoadingView.notifyDataChanged(LoadingView.State.ing);
        // 展示打卡成功信息
        showClockSuccessTipsView();
        loadData();
    }

    /**
     * A network change can connect or drop Wi-Fi, so range state is evaluated again.
     */
    @Override
    protected void onNetWorkChanged(String netType) {
        super.onNetWorkChanged(netType);
        initWifiAndGpsState();
    }

    /**
     * Releases the location client and the button's resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (mSubmitBtn != null) {
            mSubmitBtn.release();
        }

    }

    /**
     * Every result goes first to the open remarks dialog; only RESULT_OK replies from the map and
     * face screens are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRemarksDialog != null) {
            mRemarksDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MAP_CLOCK_REQUEST_CODE:
                    //地图打卡回调
                    ClockOnResultDataBean.ResultBean resultBean = (ClockOnResultDataBean.ResultBean) data.getSerializableExtra("data");
                    startToShowClockResult(resultBean);
                    break;
                case CHECK_FACE_REQUEST_CODE:
                    //面部识别返回
                    handleFaceData(data.getStringExtra("face"));
                    break;
            }
        }
    }

    /**
     * Code 0 with a score of at least 80 and a user_id equal to the logged-in account opens the
     * remarks dialog. An unparsable score counts as 0, e.g. "85.3" passes and "abc" fails. Other
     * users and low scores get retry dialogs, code -1 gets a failure dialog, and any other code
     * shows nothing.
     */
    private void handleFaceData(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast("人脸信息为空");
            return;
        }
        Gson gson = new Gson();
        FaceDetectInfo resultBean = gson.fromJson(result, FaceDetectInfo.class);
        if (resultBean.getCode() == 0) {
            String faceScore = resultBean.getResult().getScore();
            double score = 0;
            try {
                score = Double.parseDouble(faceScore);
            } catch (Exception e) {
            }
            if (score >= 80) {
                if (LastLoginUserSP.getInstance(getContext()).getUserAccount().equals(resultBean.getResult().getUser_id())) {
                    showRemarkDialog();
                } else {
                    BaiduFaceUserInfoBean user_info = gson.fromJson(resultBean.getResult().getUser_info(), BaiduFaceUserInfoBean.class);
                    CommonDialog build = CommonDialog.builder(this)
                            .setTitleString("打卡失败，不是本人打卡！")
                            .setContentString(String.format("人脸识别出来是“%s”，但是当前登录用户是“%s”。\n这种情况也可能是人脸底库信息有问题，您可以再试一次或者联系信息中心。", user_info.name, LastLoginUserSP.getInstance(getContext()).getUserName()))
                            .setLeftString("返回")
                            .setRightString("再试一次")
                            .setRightDark()
                            .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                                @Override
                                public void onBtnRightClick(CommonDialog dialog) {
                                    //再试一次
                                    checkFace();
                                    dialog.hide();
                                }
                            })
                            .build();
                    build.show();
                }
            } else {
                CommonDialog build = CommonDialog.builder(this)
                        .setTitleString("打卡失败，不是本人打卡！")
                        .setContentString("这种情况也可能是人脸底库信息有问题，您可以再试一次或者联系信息中心。")
                        .setLeftString("返回")
                        .setRightString("再试一次")
                        .setRightDark()
                        .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                            @Override
                            public void onBtnRightClick(CommonDialog dialog) {
                                //再试一次
                                checkFace();
                                dialog.hide();
                            }
                        })
                        .build();
                build.show();
            }
        } else if (resultBean.getCode() == -1) {
            CommonDialog build = CommonDialog.builder(this)
                    .setTitleString("操作失败!")
                    .setContentString("可能的原因：\n\n1.未检测到人脸，可能光线太差、您佩戴了帽子、墨镜、面具等遮挡面部的饰品\n\n2..网络原因，无法进行人脸识别")
                    .setLeftString("返回")
                    .setRightString("再试一次")
                    .setRightDark()
                    .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                        @Override
                        public void onBtnRightClick(CommonDialog dialog) {
                            //再试一次
                            checkFace();
                            dialog.hide();
                        }
                    })
                    .build();
            build.show();
        }
    }
}
