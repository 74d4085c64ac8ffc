/*
 * Collects an optional remark and up to five photos for a clock-on, shows either the GPS address
 * or the office WiFi name, and submits it through ClockOnPresenter. Pressing submit shows a
 * progress dialog. In GPS mode it requests a fresh AMap fix, and onLocationChanged stores it and
 * calls startClock; WiFi mode calls startClock directly. startClock either uploads the photos on
 * an IO thread and then calls submitData, or calls submitData with no photo list. Photos arrive
 * only when the host activity forwards its onActivityResult here. Hiding the dialog clears the
 * shared upload subscription and destroys the location client, and show creates the client again.
 */
package com.mirotix.ynmessager.module.clockon.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.socks.library.KLog;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.MapPictureListAdapter;
import com.mirotix.ynmessager.bean.ClockOnResultDataBean;
import com.mirotix.ynmessager.camera.CameraActivity;
import com.mirotix.ynmessager.common.upload.UploadFileControl;
import com.mirotix.ynmessager.common.upload.UploadListener;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.clockon.presenter.ClockOnPresenter;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.AntiShakeUtils;
import com.mirotix.ynmessager.util.AppUtils;
import com.mirotix.ynmessager.util.DisposableHolder;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastUtils;
import com.mirotix.ynmessager.util.ViewUtil;
import com.mirotix.ynmessager.util.rxtool.RxTextTool;
import com.mirotix.ynmessager.view.roundview.RoundTextView;
import com.zwc.viewdialog.ViewBackLayer;
import com.zwc.viewdialog.ViewDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/*
 * 备注信息
 */
public class ClockOnRemarksDialog implements AMapLocationListener {
    /**
     * Request code for starting CameraActivity. onActivityResult only accepts results carrying
     * this code.
     */
    public static final int REQUEST_CAMERA_IMAGE_CODE = 10001;

    private View mRootView;
    private View mCloseBtn;
    private RecyclerView mImageRecyclerview;
    private TextView mRemarksText;
    private View mCameraBtn;
    private TextView mAddressText;
    private RoundTextView mSubmitBtn;
    private EditText mRemarkEditText;
    private TextView mTimeText;
    private Activity mActivity;
    private ViewDialog mViewDialog;
    /**
     * Server timestamp in milliseconds, shown only as HH:mm.
     */
    private long mServerTime;
    /**
     * Chooses GPS or WiFi mode for both the address row and the submit path.
     */
    private boolean mIsGps;
    private String mWifiMac;
    private String mWifiName;
    /**
     * Starts as the caller's location and is replaced by each successful fix. In GPS mode initData
     * reads its address, and the camera button needs it to be non-null.
     */
    private AMapLocation mAMapLocation;
    private ImageView mAddressImage;
    /**
     * Local image paths returned by the camera. Hiding the camera button at MAX_IMAGE_COUNT keeps
     * the list from growing past five.
     */
    private List<String> imageList = new ArrayList<>();
    private MapPictureListAdapter mAdapter;
    /**
     * Null after the dialog hides; show recreates it before the dialog appears.
     */
    private AMapLocationClient locationClient = null;

    /**
     * Being static, one holder is shared by every instance of this dialog.
     */
    private static final DisposableHolder mDisposableHolder = new DisposableHolder();

    public ClockOnRemarksDialog(Activity activity,
                                ViewGroup parentView,
                                AMapLocation aMapLocation,
                                long serverTime,
                                boolean isGps,
                                String wifiMac,
                                String wifiName) {
        mActivity = activity;
        mServerTime = serverTime;
        mIsGps = isGps;
        mWifiMac = wifiMac;
        mWifiName = wifiName;
        mAMapLocation = aMapLocation;
        // Not cancelable, so only the close button or a successful submit hides it.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setCancelable(false)
                .dimBackground(true)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean isCancel) {
                        // Runs on every hide. It clears pending upload work and tears down the
                        // location client so no fix or upload result reaches a dialog that is
                        // gone.
                        mDisposableHolder.clear();
                        if (locationClient != null) {
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                            locationClient = null;
                        }
                    }
                })
                .setContentView(R.layout.dialog_clock_on_remarks_layout)
                .create();

        this.mActivity = activity;
        initView(mViewDialog);
        initData();
        initListener();
    }


    private void initView(ViewDialog viewDialog) {
        mImageRecyclerview = (RecyclerView) viewDialog.findViewById(R.id.image_recyclerview);
        mRootView = viewDialog.findViewById(R.id.root_view);
        mCloseBtn = viewDialog.findViewById(R.id.close_btn);
        mCameraBtn = viewDialog.findViewById(R.id.camera_btn);
        mAddressText = (TextView) viewDialog.findViewById(R.id.address_text);
        mRemarksText = (TextView) viewDialog.findViewById(R.id.remarks_text);
        mSubmitBtn = (RoundTextView) viewDialog.findViewById(R.id.submit_btn);
        mRemarkEditText = (EditText) viewDialog.findViewById(R.id.remark_edit_text);
        mTimeText = (TextView) viewDialog.findViewById(R.id.time_text);
        mAddressImage = (ImageView) viewDialog.findViewById(R.id.address_image);
    }


    private void initData() {
        // Builds a centred label whose first part uses the title colour and whose second part uses
        // the hint colour.
        RxTextTool.getBuilder("")
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("备注")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.TextTitleColor))
                .append("(选填)")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.TextHintColor))
                .into(mRemarksText);

        if (mIsGps) {
            mAddressImage.setImageResource(R.mipmap.icon_location);
            mAddressText.setText(mAMapLocation.getAddress());
        } else {
            mAddressImage.setImageResource(R.mipmap.icon_wifi);
            mAddressText.setText("办公WiFi " + mWifiName);
        }

        // Formats with the device's default time zone. A server time that falls at 8:05 local
        // shows as "08:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String time = format.format(new Date(mServerTime));

        mTimeText.setText(time);

        initImageView();

        // The client is only configured here; a fix is not requested until submit in GPS mode.
        initLocation();

    }


    private void initListener() {
        // Swallow clicks on the dialog body so they don't reach the background
        mRootView.setOnClickListener(v -> {

        });

        mCloseBtn.setOnClickListener(v -> {
            hide();
        });

        mCameraBtn.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }

            // The camera is passed the current address, so it cannot open without a location.
            if (mAMapLocation == null) {
                ToastUtils.showToast("暂无定位信息");
                return;
            }
            Intent intent = new Intent(mActivity, CameraActivity.class);
            intent.putExtra("name", LastLoginUserSP.getInstance(mActivity).getUserName());
            intent.putExtra("time", getTimeString());
            intent.putExtra("address", mAMapLocation.getAddress());
            mActivity.startActivityForResult(intent, REQUEST_CAMERA_IMAGE_CODE);
        });

        mSubmitBtn.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }

            // Every exit path hides this progress dialog again: submit success or error, a failed
            // fix, or an upload stream error.
            AppUtils.showProgressDialog(mActivity, "提交中");

            if (mIsGps) {
                startLocation();
            } else {
                startClock();
            }
        });
    }

    /**
     * A horizontal strip with both reverseLayout and stackFromEnd set, so items are laid out from
     * the opposite edge to a plain LinearLayoutManager.
     */
    private void initImageView() {
        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        lm.setStackFromEnd(true);
        lm.setReverseLayout(true);
        mImageRecyclerview.setLayoutManager(lm);
        mAdapter = new MapPictureListAdapter(mActivity, imageList);

        // Tapping a thumbnail does nothing; only delete is handled, and it removes the image by
        // its path string.
        mAdapter.setOnViewClickListener(new MapPictureListAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(String imageId) {

            }

            @Override
            public void onItemDelete(String imageId) {
                deleteImage(imageId);
            }
        });

        mImageRecyclerview.setAdapter(mAdapter);
    }


    private void deleteImage(String removeId) {
        // List.remove(Object) drops only the first equal path, so if the same path was added
        // twice, one copy remains.
        imageList.remove(removeId);
        mAdapter.notifyDataSetChanged();
        checkImageCount();
    }


    private void checkImageCount() {
        // Checks for equality with five. At exactly five images the camera button is hidden; any
        // other count shows it, so deleting one of five photos brings it back.
        if (imageList.size() == MAX_IMAGE_COUNT) {
            ViewUtil.setVisibilityIfChanged(mCameraBtn, View.GONE);
        } else {
            ViewUtil.setVisibilityIfChanged(mCameraBtn, View.VISIBLE);
        }
    }


    /**
     * The sign-in purpose is used with caching disabled so each request returns a fresh fix rather
     * than a cached one. The listener is this dialog, so results go to onLocationChanged.
     */
    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(mActivity);
        //声明定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位场景
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //关闭缓存机制
        locationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位回调监听
        locationClient.setLocationListener(this);
    }


    /**
     * Does nothing if the client has been destroyed. Otherwise the result comes back
     * asynchronously through onLocationChanged.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    private String getTimeString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        long time = System.currentTimeMillis();
        // Uses the device clock, not mServerTime. It inserts the weekday from TimeUtil.WEEK_DAYS
        // after the first space, giving "yyyy/MM/dd <weekday> HH:mm:ss".
        return simpleDateFormat.format(new Date(time)).replaceFirst(" ", " " + TimeUtil.WEEK_DAYS[TimeUtil.getWeek(time)] + " ");
    }

    public void show() {
        // hide destroys the client, so reopening the same instance rebuilds it here before
        // showing.
        if (locationClient == null) {
            initLocation();
        }
        mViewDialog.show();
    }

    public void hide() {
        mViewDialog.hide(false);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 is AMap's success. Success stores the fix and continues to
        // startClock. Failure shows a toast and hides the progress dialog, leaving the dialog open
        // for another try.
        if (aMapLocation.getErrorCode() == 0) {
            if (aMapLocation != null) {
                mAMapLocation = aMapLocation;
                startClock();
            }
            KLog.i("签到成功，签到经纬度：(" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + ")");
        } else {
            //定位失败
            KLog.e("AMap", "签到定位失败，错误码：" + aMapLocation.getErrorCode() + ", " + aMapLocation.getLocationDetail());
            ToastUtils.showToast("获取位置信息失败");
            AppUtils.hideProgressDialog();
        }

    }


    /**
     * The host activity must call this from its own onActivityResult. Only successful camera
     * results add a path, refresh the strip, and recheck the five-image limit.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA_IMAGE_CODE && resultCode == Activity.RESULT_OK) {
            // 添加图片
            String imagePath = data.getStringExtra("imageString");
            imageList.add(imagePath);
            mAdapter.notifyDataSetChanged();
            checkImageCount();
        }
    }


    private void uploadFile() {
        if (imageList == null || imageList.size() == 0) {
            return;
        }

        // getToken() is called while the chain is built, and its result is used as the first map
        // function to turn the placeholder into a token. The second map runs on an IO thread and
        // calls UploadFileControl for each path. Each onComplete appends the returned URL to list,
        // and the subscriber passes that list to submitData on the main thread.
        mDisposableHolder.set(Observable.just("")
                .map(NewTokenManager
                        .getInstance(mActivity)
                        .getToken())
                .map(token -> {
                    UploadFileControl uploadFileControl = new UploadFileControl();
                    List<String> list = new ArrayList<>();
                    for (String image : imageList) {
                        uploadFileControl.upload(image, token, new UploadListener() {
                            @Override
                            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                                KLog.i("上传中totalBytes==" + totalBytes + "remainingBytes==" + remainingBytes);
                            }

                            @Override
                            public void onError(String message) {
                                // A failed single upload is only logged; it does not stop the
                                // stream or hide the progress dialog.
                                KLog.e(message);
                            }

                            @Override
                            public void onComplete(String imageUrl) {
                                list.add(imageUrl);
                                KLog.i("单张上传成功==" + imageUrl);

                            }
                        });

                    }

                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    KLog.i("上传完成" + list.toString());
                    submitData(list);
                }, throwable -> {
                    AppUtils.hideProgressDialog();
                    Timber.e(throwable);
                }));
    }


    private void startClock() {
        // With any photos, the upload path ends in submitData; otherwise it submits right away
        // with a null photo list.
        if (imageList != null && imageList.size() > 0) {
            uploadFile();
        } else {
            // 不需要图片
            submitData(null);
        }

    }

    private void submitData(List<String> list) {

        // If mAMapLocation is null, latLng stays null and the address stays empty. In WiFi mode
        // these values come from the location passed to the constructor.
        ClockOnPresenter presenter = new ClockOnPresenter(mActivity);
        LatLng latLng = null;
        String address = "";
        if (mAMapLocation != null) {
            latLng = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            address = mAMapLocation.getAddress();
        }
        presenter.submit(mIsGps,
                list,
                latLng,
                mWifiMac,
                address,
                mRemarkEditText.getText().toString().trim(),
                new ClockOnPresenter.OnRequestListener() {
                    @Override
                    public void onSuccess(ClockOnResultDataBean.ResultBean resultString) {

                        AppUtils.hideProgressDialog();

                        // On success the dialog hides, which fires onHide cleanup, before the host
                        // listener is told. On error the dialog stays open.
                        hide();
                        if (mOnClockResultListener != null) {
                            mOnClockResultListener.onSuccess(resultString);
                        }
                    }

                    @Override
                    public void onError() {
                        AppUtils.hideProgressDialog();
                        if (mOnClockResultListener != null) {
                            mOnClockResultListener.onError();
                        }
                    }
                });
    }

    /**
     * Upper limit on attached photos, enforced only by hiding the camera button in
     * checkImageCount.
     */
    private static final int MAX_IMAGE_COUNT = 5;

    private OnClockResultListener mOnClockResultListener;

    /**
     * Lets the host react to the presenter's result. A listener is optional, and if none is set,
     * results are only reflected by the progress dialog and hide.
     */
    public interface OnClockResultListener {
        void onSuccess(ClockOnResultDataBean.ResultBean resultString);

        void onError();
    }

    public void setOnClockResultListener(OnClockResultListener onClockResultListener) {
        mOnClockResultListener = onClockResultListener;
    }
}
