/*
 * Runs a map screen for clocking on or off. It follows the device position and, on the first good
 * fix, picks the nearest permitted point from the list given to start. It draws that point's
 * circle and marker and shows a tip while the position is inside the circle. The user may add up
 * to five stamped photos, pick another point and enter a remark. The clock button either runs face
 * verification first or goes straight to uploading the photos and submitting the record through
 * ClockOnPresenter. On success the result bean goes back to the caller with RESULT_OK. Map
 * callbacks, click handlers and activity results all read and change the shared state: the last
 * fix, the chosen point, the range and the photo list.
 */
package com.mirotix.ynmessager.module.clockon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.baidu.idl.face.library.FaceConfig;
import com.baidu.idl.face.library.FaceSDKManager;
import com.baidu.idl.face.library.LivenessTypeEnum;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.socks.library.KLog;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.MapPictureListAdapter;
import com.mirotix.ynmessager.bean.BaiduFaceUserInfoBean;
import com.mirotix.ynmessager.bean.ClockGpsRangeBean;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;
import com.mirotix.ynmessager.bean.ClockOnResultDataBean;
import com.mirotix.ynmessager.bean.SelectAttendanceAddressBean;
import com.mirotix.ynmessager.camera.CameraActivity;
import com.mirotix.ynmessager.common.upload.UploadFileControl;
import com.mirotix.ynmessager.common.upload.UploadListener;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.Base2Activity;
import com.mirotix.ynmessager.module.clockon.presenter.ClockOnPresenter;
import com.mirotix.ynmessager.module.clockon.view.SelectAttendanceAddressDialog;
import com.mirotix.ynmessager.module.face.FaceDetectActivity;
import com.mirotix.ynmessager.module.face.FaceDetectInfo;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.AntiShakeUtils;
import com.mirotix.ynmessager.util.AppUtils;
import com.mirotix.ynmessager.util.DisposableHolder;
import com.mirotix.ynmessager.util.DistanceUtils;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.TimerTick;
import com.mirotix.ynmessager.util.ToastUtils;
import com.mirotix.ynmessager.util.ViewUtil;
import com.mirotix.ynmessager.util.rxtool.RxTextTool;
import com.mirotix.ynmessager.view.dialog.CommonDialog;
import com.mirotix.ynmessager.view.map.MyLocationButton;
import com.mirotix.ynmessager.view.roundview.RoundTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 描述：地图上下班打卡
 */

//判断是否在区域范围内
public class MapClockOnActivity extends Base2Activity implements LocationSource,
        AMapLocationListener {
    private MapView mMapView;
    private AMap aMap;
    /**
     * Created only in activate and destroyed and set to null in deactivate, so a later activate
     * call builds a fresh client with the same high-accuracy option.
     */
    public AMapLocationClient mLocationClient = null; //定位发起端
    public AMapLocationClientOption mLocationOption = null; //定位参数
    /**
     * Handed over by the map in activate and set to null in deactivate. While it is null,
     * onLocationChanged still records good fixes but does not move the blue dot, update the
     * address or test the range.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private TextView mTitleText;
    private TextView mAddressText;
    private RoundTextView mClockBtn;
    private TextView mRemarksText;
    private MyLocationButton mMyLocationButton;
    private View mCameraBtn;
    private View mTipsView;
    private RecyclerView mImageRecyclerview;
    private TextView mSelectAttendanceAddressBtn;
    private EditText mRemarkEditText;

    private static final int REQUEST_CAMERA_IMAGE_CODE = 10001;
    private static final int CHECK_FACE_REQUEST_CODE = 10004;


    /**
     * Local paths of the photos returned by CameraActivity, in the order they were taken. The
     * adapter shares this list and is notified after each add or remove. Hiding the camera button
     * at MAX_IMAGE_COUNT keeps it from growing past five.
     */
    private List<String> imageList = new ArrayList<>();
    private MapPictureListAdapter mAdapter;
    private static final int MAX_IMAGE_COUNT = 5;


    /**
     * Circle of the currently chosen point, replaced each time a point is drawn. showTipsView
     * tests the position against it, so the tip stays hidden until a circle exists.
     */
    private Circle mCircle;
    private Marker marker;
    private MarkerOptions markerOption;

    /**
     * Holds the last fix with error code 0 and is null until the first one arrives. The
     * my-location, camera and address-selection handlers do nothing useful while it is null, and
     * submitData then sends no location and an empty address.
     */
    private AMapLocation mAMapLocation;

    /**
     * Radius in meters of the drawn circle. It starts at 100 and is overwritten by the rang of
     * every point that gets chosen, before drawCircle reads it.
     */
    private double clockRange = 100d;

    //根据不同范围，获取的数据
    private List<ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean> gpsListBeans;
    //是否第一次定位
    private boolean isFirst = true;

    /**
     * Point behind the current circle. The nearest point is set here automatically on the first
     * fix, and a choice in the address dialog replaces it. The dialog also receives it as the
     * current selection.
     */
    private ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean mSelectGpsListBean;

    //String类型
    public static final String CLOCK_STRING_KEY = "clockString";

    //打卡范围数据
    public static final String GPS_SCOPE_KEY = "gpsScopeKey";

    /**
     * Boolean extra read in initData into isCheckFace; it defaults to false when absent.
     */
    public static final String CLOCK_IS_CHECK_FACE = "isCheckFace";
    //是否需要人脸校验，默认不校验
    private boolean isCheckFace;

    /**
     * Prefix written before the ticking time on the clock button, separated by one space.
     */
    private String clockString;


    /**
     * One holder keeps the upload subscription and the other the nearest-point search. Both are
     * cleared in onDestroy. Because they are static, all instances of this activity share them.
     */
    private final static DisposableHolder mDisposableHolder = new DisposableHolder();
    private final static DisposableHolder mDistanceDisposableHolder = new DisposableHolder();
    /**
     * Drives the live clock on the button; it is stopped in onDestroy.
     */
    private TimerTick mTimerTick;


    /**
     * Does nothing when data is null, so no screen opens and the caller gets no result. The list
     * is cast to Serializable, so its runtime type must implement that interface. On success the
     * caller receives RESULT_OK with the result bean under "data".
     */
    public static void start(Activity activity, int requestCode, List<ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean> data, String clockString, boolean isCheckButton) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent(activity, MapClockOnActivity.class);
        intent.putExtra(GPS_SCOPE_KEY, (Serializable) data);
        intent.putExtra(CLOCK_STRING_KEY, clockString);
        intent.putExtra(CLOCK_IS_CHECK_FACE, isCheckButton);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map_clock_on);
    }

    @Override
    protected void initView() {
        mMapView = getView(R.id.map);
        mTitleText = getView(R.id.tv_common_title_left_view_name);
        mAddressText = getView(R.id.address_text);
        mRemarksText = getView(R.id.remarks_text);
        mMyLocationButton = getView(R.id.mMyLocationButton);
        mTipsView = getView(R.id.tips_view);
        mImageRecyclerview = getView(R.id.image_recyclerview);
        mCameraBtn = getView(R.id.camera_btn);
        mSelectAttendanceAddressBtn = getView(R.id.select_attendance_address_btn);
        mClockBtn = getView(R.id.clock_btn);
        mRemarkEditText = getView(R.id.remark_edit_text);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitleText.setText("上下班打卡");

        RxTextTool.getBuilder("")
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("备注")
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.TextTitleColor))
                .append("(选填)")
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.TextHintColor))
                .into(mRemarksText);

        // The map view must receive the saved state before initMap calls getMap. It runs before
        // the null check, and onDestroy forwards to the view even when the screen finishes early.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        gpsListBeans = (List<ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean>) getIntent().getSerializableExtra(GPS_SCOPE_KEY);
        clockString = getIntent().getStringExtra(CLOCK_STRING_KEY);
        isCheckFace = getIntent().getBooleanExtra(CLOCK_IS_CHECK_FACE, false);
        // Without the point list there is nothing to measure against, so the screen finishes
        // before the map, location client or timer is started.
        if (gpsListBeans == null) {
            finish();
            return;
        }


        // initMap registers this activity as the location source and enables the location layer,
        // which starts location through activate. The point list must already be set, because
        // showTipsView reads it on the first fix.
        initMap();
        initImageView();
        initTimer();
    }

    /**
     * 初始化图片显示
     */
    private void initImageView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Together these two flags decide which edge of the horizontal row holds the first photo
        // and in which direction the row fills. Change them as a pair.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mImageRecyclerview.setLayoutManager(layoutManager);
        mAdapter = new MapPictureListAdapter(getContext(), imageList);
        mAdapter.setOnViewClickListener(new MapPictureListAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(String imagePath) {

            }

            // The adapter reports the path of the removed photo, and removal goes by value.
            @Override
            public void onItemDelete(String imagePath) {
                //删除item
                deleteImage(imagePath);
            }
        });
        mImageRecyclerview.setAdapter(mAdapter);
    }

    private void deleteImage(String imagePath) {
        // List.remove(Object) drops only the first equal path. After the removal, checkImageCount
        // shows the camera button again, because the size is now below five.
        imageList.remove(imagePath);
        mAdapter.notifyDataSetChanged();
        //继续显示照相布局试图
        checkImageCount();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null check keeps the map from being set up twice. aMap stays set after the first
        // call, so any later call does nothing.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
            setMyLocationView();
            aMap.invalidate();
        }
    }

    /**
     * 设置显示的地图样式
     */
    private void setMyLocationView() {
        // Keeps only the custom icon by giving the accuracy circle a transparent stroke, a fill
        // with alpha 0 and a width of 0. Callers apply it again after each aMap.clear().
        MyLocationStyle myLocationStyle = new MyLocationStyle(); //设置定位样式，包括定位点图标、精度圈的边框和填充颜色。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 255, 255, 255));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The location source is registered before setMyLocationEnabled(true) at the end. Enabling
        // the layer is what makes the map call activate and start the location client.
        aMap.setLocationSource(this);// 设置定位监听
        //地图缩放等级
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        //是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //是否显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //高德logo的位置
        aMap.getUiSettings().setLogoPosition(2);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 画圆
     *
     * @param latLng 圆心
     */

    private void drawCircle(LatLng latLng) {
        // Radius comes from clockRange, so every caller sets clockRange from the chosen point
        // first. The circle is kept in mCircle for the range test.
        mCircle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(clockRange).strokeColor(ContextCompat.getColor(getContext(), R.color.C3175FC))
                .fillColor(ContextCompat.getColor(getContext(), R.color.C333175FC))
                .strokeWidth(2));
    }

    @Override
    protected void initListener() {
        //自定义移动到当前位置
        mMyLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centers on the last good fix at zoom 14, wider than the starting zoom of 18.
                // Without a fix nothing moves, but the click is still tracked.
                if (aMap != null && mAMapLocation != null) {
                    LatLng geoPoint = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(geoPoint, 14f));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //拍照
        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click rejected as a repeat returns early. Like every other exit path in these
                // handlers, it still reports the click to the tracking helper.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (mAMapLocation == null) {
                    ToastUtils.showToast("暂无定位信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The camera screen gets the user name, the current time string and the address of
                // the last fix. It sends the photo path back under "imageString", which
                // onActivityResult reads.
                Intent intent = new Intent(getContext(), CameraActivity.class);
                intent.putExtra("name", LastLoginUserSP.getInstance(getContext()).getUserName());
                intent.putExtra("time", getTimeString());
                intent.putExtra("address", mAMapLocation.getAddress());
                startActivityForResult(intent, REQUEST_CAMERA_IMAGE_CODE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        //选择考勤地点
        mSelectAttendanceAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (mAMapLocation == null) {
                    ToastUtils.showToast("无定位信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                LatLng latLng = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                // The dialog gets the current position, the current choice and the full point
                // list. It reports the picked address through the listener below.
                SelectAttendanceAddressDialog mSelectAttendanceAddressDialog = new SelectAttendanceAddressDialog(MapClockOnActivity.this,
                        (ViewGroup) findViewById(android.R.id.content),
                        latLng, mSelectGpsListBean, gpsListBeans);
                mSelectAttendanceAddressDialog.setOnSelectAttendanceAddressListener(new SelectAttendanceAddressDialog.OnSelectAttendanceAddressListener() {
                    @Override
                    public void select(SelectAttendanceAddressBean mSelectAttendanceAddressBean) {
                        // Looks up the full point whose id equals the picked one in order to read
                        // its rang. Each point id must be non-null because equals is called on it.
                        for (ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean mGpsListBean : gpsListBeans) {
                            if (mGpsListBean.id.equals(mSelectAttendanceAddressBean.id)) {
                                mSelectGpsListBean = mGpsListBean;
                                break;
                            }
                        }

                        //选择打卡地址，画一个圆和，周边范围
                        aMap.clear();
                        clockRange = mSelectGpsListBean.rang;
                        drawCircle(mSelectAttendanceAddressBean.mLatLng);
                        addMarkersToMap(mSelectAttendanceAddressBean.mLatLng);
                        setMyLocationView();
                        aMap.invalidate();
                        mListener.onLocationChanged(mAMapLocation);
                    }
                });
                mSelectAttendanceAddressDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        //打卡
        mClockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Refuses a second clock within 15 seconds of the last one, measured between the
                // two ClockOnConfig times, not the ticking display. For example, serverTime 100000
                // and clockOnTime 90000 give 10 s, which is below 15, so the click is refused. A
                // clockOnTime of 0 or less skips the check.
                if (ClockOnConfig.clockOnTime > 0) {
                    if ((ClockOnConfig.serverTime - ClockOnConfig.clockOnTime) / (double) 1000 < 15) {
                        ToastUtils.showToast("15秒内不能重复打卡");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                startClock();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * 开始打卡流程
     */
    private void startClock() {
        // With face checking on, the upload waits until handleFaceData accepts the result from
        // FaceDetectActivity.
        if (isCheckFace) {
            checkFace();
        } else {
            startUpload();
        }
    }

    /**
     * 开始上传图片，然后上传数据
     */
    private void startUpload() {
        // The progress dialog shown here is hidden by submitData's callbacks or by the upload
        // error handler. With no photos, the record is submitted with null image URLs.
        AppUtils.showProgressDialog(getContext(), "提交中");
        if (imageList != null && imageList.size() > 0) {
            uploadFile();
        } else {
            submitData(null);
        }
    }

    /**
     * 人脸校验
     */
    private void checkFace() {
        // The face SDK settings are written before the detect screen starts. Its result comes back
        // in onActivityResult under "face".
        setFaceConfig();
        Intent intent = new Intent(getContext(), FaceDetectActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, CHECK_FACE_REQUEST_CODE);
    }

    /**
     * 设置先关人脸配置
     */
    private void setFaceConfig() {
        // An empty liveness list is set, so no liveness actions are listed for the detection.
        List<LivenessTypeEnum> livenessList = new ArrayList<>();

        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(livenessList);
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        config.setLivenessRandom(true);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 上传文件 打卡
     */
    private void uploadFile() {
        // Repeats the empty check from startUpload, so a call with no photos returns without
        // starting a request.
        if (imageList == null || imageList.size() == 0) {
            return;
        }

        // On the io thread, the token is fetched by the mapping function from NewTokenManager.
        // Each photo is then passed to UploadFileControl with that token, and the collected
        // responses go to submitData on the main thread. Any throwable in the chain hides the
        // progress dialog and is only logged, so nothing is submitted.
        mDisposableHolder.set(Observable.just("")
                .map(NewTokenManager.getInstance(getContext()).getToken())
                .map(token -> {
                    UploadFileControl uploadFileControl = new UploadFileControl();
                    List<String> list = new ArrayList<>();
                    for (String imagePath : imageList) {
                        uploadFileControl.upload(imagePath, token, new UploadListener() {
                            @Override
                            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                                KLog.i("上传中totalBytes==" + totalBytes + "remainingBytes==" + remainingBytes);
                            }

                            @Override
                            public void onComplete(String response) {
                                // Each completed upload adds its response string. A failed upload
                                // is only logged and adds nothing, so the list can hold fewer
                                // entries than there are photos.
                                list.add(response);
                                KLog.i("单张上传成功==" + response);
                            }

                            @Override
                            public void onError(String error) {
                                KLog.e(error);
                            }
                        });
                    }
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(strings -> {
                    KLog.i("上传完成" + strings.toString());
                    submitData(strings);
                }, throwable -> {
                    AppUtils.hideProgressDialog();
                    Timber.e(throwable);
                }));
    }

    /**
     * 提交打卡数据
     */
    private void submitData(List<String> imageUrls) {
        // A new presenter is made for each submission. Without a fix, the location is null and the
        // address empty. The remark is trimmed before it is sent.
        ClockOnPresenter presenter = new ClockOnPresenter(getContext());
        String address = "";
        LatLng location = null;
        if (mAMapLocation != null) {
            location = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            address = mAMapLocation.getAddress();
        }
        String attendancedColor = "";
        presenter.submit(true, imageUrls, location, attendancedColor, address, mRemarkEditText.getText().toString().trim(), new ClockOnPresenter.OnRequestListener() {
            @Override
            public void onSuccess(ClockOnResultDataBean.ResultBean resultBean) {
                AppUtils.hideProgressDialog();
                Intent intent = new Intent();
                intent.putExtra("data", resultBean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError() {
                AppUtils.hideProgressDialog();
                ToastUtils.showToast("打卡失败");
            }
        });

    }

    public void onTitleViewClickListener(View view) {
        switch (view.getId()) {
            // Only the back button is handled; any other id is ignored.
            case R.id.tv_common_title_left_view_back:
                finish();
                break;
        }
    }


    /**
     * 获取现在时间
     *
     * @return 返回时间yyyy/MM/dd HH:mm:ss，日期后插入星期
     */
    private String getTimeString() {
        // HH is a 24-hour clock. The replace puts a WEEK_DAYS entry after the
        // first space, giving "yyyy/MM/dd <weekday> HH:mm:ss".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        String string = formatter.format(date);
        // TimeUtil.getWeek must return an index inside WEEK_DAYS, or the array access throws.
        return string.replaceFirst(" ", " " + TimeUtil.WEEK_DAYS[TimeUtil.getWeek(currentTime)] + " ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle calls are forwarded from the activity's own callbacks.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops and destroys the location client and drops the listener, so fixes stop coming
        // while the screen is paused.
        deactivate();
    }


    @Override
    protected void onDestroy() {
        // Stops the timer and clears both subscriptions, so no tick or async result keeps updating
        // this screen after destruction.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mTimerTick != null) {
            mTimerTick.stop();
        }
        mDistanceDisposableHolder.clear();
        mDisposableHolder.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, while the client is built only when none exists.
        // Any fix then arrives in onLocationChanged.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

            // 定位
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is set to null before the client is torn down. mAMapLocation is kept, so
        // the buttons still work with the last fix.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix with error code 0 is stored, so handlers that test for null see a usable fix.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mAMapLocation = aMapLocation;
        }
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                //位置信息
                mAddressText.setText(aMapLocation.getAddress());
                // Uses the field just set from this same fix. Passing the position on lets
                // showTipsView run the first-fix search and the range test.
                showTipsView(new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude()));
                KLog.i(aMapLocation.toString());
            } else {
                // A failed fix only logs its code and message. The previous good fix stays in
                // mAMapLocation.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                KLog.e("AmapErr", errText);
            }
        }
    }

    /**
     * 显示提示信息
     *
     * @param latLng 当前位置
     */
    private void showTipsView(LatLng latLng) {
        //如果是第一次，显示最近的打卡地，
        if (isFirst) {
            //是第一次就不是第一次
            isFirst = false;
            // Runs once: isFirst is cleared before the async search, so later fixes never start
            // another search even while this one is running. An empty point list makes the mapper
            // return null, which RxJava 2 treats as an error, so only the logger runs and nothing
            // is drawn.
            mDistanceDisposableHolder.set(Observable.just(latLng)
                    .map(latLng2 -> {

                        ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean mGpsListBean = null;
                        //距离最近的地址
                        ClockGpsRangeBean mClockGpsRangeBean = null;
                        for (ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean item : gpsListBeans) {
                            // Distances are cut down to whole meters. The strict greater-than
                            // keeps the earlier point on a tie, so points at 120.7 m and 120.2 m
                            // both count as 120 and the first one listed wins.
                            double distance = DistanceUtils.getDistance(item.longitude, item.latitude, latLng2.longitude, latLng2.latitude);
                            ClockGpsRangeBean temp = new ClockGpsRangeBean();
                            temp.address = item.name;
                            //单位米，取整
                            temp.distance = (int) distance;
                            if (mClockGpsRangeBean == null || mClockGpsRangeBean.distance > temp.distance) {
                                mClockGpsRangeBean = temp;
                                mGpsListBean = item;
                            }
                        }
                        return mGpsListBean;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mGpsListBean -> {
                        // On the main thread, the nearest point becomes the chosen one and is
                        // drawn with the same clear, circle, marker and style steps as a manual
                        // choice.
                        mSelectGpsListBean = mGpsListBean;
                        //第一次自动地址选择为打卡地址
                        LatLng latLng1 = new LatLng(mGpsListBean.latitude, mGpsListBean.longitude);
                        aMap.clear();
                        clockRange = mSelectGpsListBean.rang;
                        drawCircle(latLng1);
                        addMarkersToMap(latLng1);
                        setMyLocationView();
                        aMap.invalidate();
                        // The listener may have been dropped by deactivate while the search ran,
                        // so the fix is only sent when both the fix and the listener are present.
                        if (mAMapLocation != null && mListener != null) {
                            mListener.onLocationChanged(mAMapLocation);
                        }
                    }, throwable -> {
                        Timber.e(throwable);
                    })
            );
        }
        //是否在对应的范围呢？
        if (mCircle != null && mCircle.contains(latLng)) {
            ViewUtil.setVisibilityIfChanged(mTipsView, View.VISIBLE);
        } else {
            ViewUtil.setVisibilityIfChanged(mTipsView, View.GONE);
        }

    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(LatLng location) {
        // Anchoring at 0.5, 0.5 puts the center of the icon on the point, matching the circle's
        // center.
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_clock_marker))
                .position(location)
                .anchor(0.5f, 0.5f)
                .draggable(false);
        marker = aMap.addMarker(markerOption);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, so a cancelled camera or face screen leaves the
        // state as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA_IMAGE_CODE:
                // The returned path is added to the end of the list, and checkImageCount hides the
                // camera button once there are five photos.
                String imagePath = data.getStringExtra("imageString");
                imageList.add(imagePath);
                mAdapter.notifyDataSetChanged();
                checkImageCount();
                break;
            case CHECK_FACE_REQUEST_CODE:
                String faceJson = data.getStringExtra("face");
                handleFaceData(faceJson);
                break;
        }
    }

    /**
     * 处理人脸数据
     *
     * @param faceJson 人脸检测结果json
     */
    private void handleFaceData(String faceJson) {
        // An empty or missing result shows a message and submits nothing.
        if (TextUtils.isEmpty(faceJson)) {
            ToastUtils.showToast("人脸信息为空");
            return;
        }
        Gson gson = new Gson();
        //解析数据
        FaceDetectInfo info = gson.fromJson(faceJson, FaceDetectInfo.class);
        // Code 0 means a match was returned, and its score decides what happens next. A score that
        // fails to parse stays 0 and takes the below-80 branch. For example, "85.3" passes, and
        // then the matched user id is compared with the logged-in account.
        if (info.getCode() == 0) {
            double inputScore = 0;
            try {
                inputScore = Double.parseDouble(info.getResult().getScore());
            } catch (Exception e) {
            }
            double score = inputScore;
            if (score >= 80) {
                //判断人脸检测结果
                if (LastLoginUserSP.getInstance(getContext()).getUserAccount().equals(info.getResult().getUser_id())) {
                    //检测用户和当前登录正确
                    startUpload();

                } else {
                    //检测出来和当前用户错误
                    BaiduFaceUserInfoBean mBaiduFaceUserInfoBean = gson.fromJson(info.getResult().getUser_info(), BaiduFaceUserInfoBean.class);
                    CommonDialog.builder(this)
                            .setTitleString("打卡失败，不是本人打卡！")
                            .setContentString(String.format("人脸识别出来是“%s”，但是当前登录用户是“%s”。\n这种情况也可能是人脸底库信息有问题，您可以再试一次或者联系信息中心。", mBaiduFaceUserInfoBean.name, LastLoginUserSP.getInstance(getContext()).getUserName()))
                            .setLeftString("返回")
                            .setRightString("再试一次")
                            .setRightDark()
                            .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                                @Override
                                public void onBtnRightClick(CommonDialog dialog) {
                                    // Retrying starts the face screen again, and its result comes
                                    // back through onActivityResult to this method.
                                    checkFace();
                                    dialog.hide();
                                }
                            }).build().show();

                }
            } else {
                //相似度低于80，提示再试
                CommonDialog.builder(this)
                        .setTitleString("打卡失败，不是本人打卡！")
                        .setContentString("这种情况也可能是人脸底库信息有问题，您可以再试一次或者联系信息中心。")
                        .setLeftString("返回")
                        .setRightString("再试一次")
                        .setRightDark()
                        .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                            @Override
                            public void onBtnRightClick(CommonDialog dialog) {
                                checkFace();
                                dialog.hide();
                            }
                        }).build().show();

            }
        } else if (info.getCode() == -1) {
            CommonDialog.builder(this)
                    .setTitleString("操作失败!")
                    .setContentString("可能的原因：\n\n1.未检测到人脸，可能光线太差、您佩戴了帽子、墨镜、面具等遮挡面部的饰品\n\n2..网络原因，无法进行人脸识别")
                    .setLeftString("返回")
                    .setRightString("再试一次")
                    .setRightDark()
                    .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                        @Override
                        public void onBtnRightClick(CommonDialog dialog) {
                            checkFace();
                            dialog.hide();
                        }
                    }).build().show();
        }

    }

    private void checkImageCount() {
        // Only an exact count of five hides the camera button. Since hiding it stops new photos,
        // the count cannot pass five through the camera.
        if (imageList.size() == MAX_IMAGE_COUNT) {
            ViewUtil.setVisibilityIfChanged(mCameraBtn, View.GONE);
        } else {
            ViewUtil.setVisibilityIfChanged(mCameraBtn, View.VISIBLE);
        }
    }

    /**
     * 时间
     */
    private long mTimeData;

    /**
     * Called only from initData. mTimeData is reset to the server time here, and each tick then
     * moves it forward.
     */
    private void initTimer() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // The clock starts from the server time and adds 1000 ms per tick. With a 1000 ms delay it
        // follows real time, so a start of 08:59:58 shows 08:59:59 on the first tick. HH here is
        // 24-hour, like the photo stamp.
        mTimeData = ClockOnConfig.serverTime;
        if (mTimerTick == null) {
            mTimerTick = new TimerTick(this) {
                @Override
                public void onTick() {

                    // Every tick adds exactly 1000 ms instead of reading the device clock, so the
                    // display stays based on the server time.
                    mTimeData += 1000;
                    //更新时间
                    Date date = new Date(mTimeData);
                    String clockTime = sdf.format(date);
                    mClockBtn.setText(clockString + " " + clockTime);
                }
            };
        }
        // The delay is set before start, so the first update comes one second after the screen
        // opens.
        mTimerTick.setDelay(1000);
        mTimerTick.start();
    }

}
