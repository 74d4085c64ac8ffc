/*
 * Shows the user's face-photo collection state and lets them capture a new photo. onCreate binds
 * the views and registers a listener on NewTokenManager; when that listener delivers a token,
 * getData queries URLs.FACE_PERMISSION and the response decides which views appear: a
 * no-permission panel, an audit-state panel with the stored photo, or the capture prompt. Network
 * or status failures add a retry layer over the root view that restarts the token step. Tapping
 * capture or recapture requests the camera permission and opens FaceDetectSimpleActivity for a
 * result, and any returning result reloads the state with the manager's cached token.
 */
package com.mirotix.ynmessager.module.settings;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.face.FaceDetectSimpleActivity;
import com.mirotix.ynmessager.module.settings.bean.FaceBean;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.AntiShakeUtils;
import com.mirotix.ynmessager.util.DisposableHolder;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.PermissionUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.ViewUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.dialog.CommonDialog;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FaceCaptureActivity extends BaseActivity {


    @BindView(R.id.text_view)
    TextView mTextView;
    @BindView(R.id.capture_img_view)
    ConstraintLayout capture_img_view;
    @BindView(R.id.capture_show_view)
    View capture_show_view;
    @BindView(R.id.user_img)
    SimpleDraweeView user_img;
    @BindView(R.id.avatar_image)
    SimpleDraweeView mAvatarImage;
    @BindView(R.id.capture_img_recapture)
    TextView capture_img_recapture;
    @BindView(R.id.capture_show_tv)
    TextView capture_show_tv;
    @BindView(R.id.type_tips_text)
    TextView mTypeTipsText;
    @BindView(R.id.line_view)
    View mLineView;
    @BindView(R.id.no_jurisdiction)
    View mNoJurisdictionView;
    @BindView(R.id.no_jurisdiction_tips)
    ImageView mNoJurisdictionTipsImage;
    @BindView(R.id.root_view)
    FrameLayout mRootView;
    /**
     * Set in onCreate; onActivityResult reads its myToken field instead of going through the
     * listener again.
     */
    NewTokenManager newTokenManager;
    /**
     * Passed both to RxPermissions.request and to the rationale check, so the dialog's retry asks
     * for exactly the same set, here only the camera.
     */
    private static final String[] MAIN_PERMISSION = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Request code for FaceDetectSimpleActivity; onActivityResult does not compare against it and
     * reloads on any result.
     */
    public static final int FACE_COLLECTION_REQUESTCODE = 1001;
    /**
     * Holds the current permission subscription so onDestroy can clear it.
     */
    private final DisposableHolder mPermissionRequest = new DisposableHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_capture);
        // Must follow setContentView, since binding looks up the views of the inflated layout by
        // id.
        ButterKnife.bind(this);
        newTokenManager=NewTokenManager.getInstance(this);
        // The screen stays empty behind the progress dialog until the token listener fires.
        getToken();
    }

    private void getToken() {
        // The dialog is hidden by getData's callbacks on success or failure, or by the listener's
        // onError if no token arrives.
        showProgressDialog("加载中");
        newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
            @Override
            public void getNewToken(String token) {
                // The token goes straight to getData; the progress dialog shown above stays up
                // until that request answers.
                getData(token);
            }

            @Override
            public void onError(Throwable e) {
                ToastOldUtil.toastAlerMessageCenter(FaceCaptureActivity.this,R.string.request_failed,1500);
                // Adds the retry layer; its button calls getToken again.
                showErrorView();
                hideProgressDialog();

            }
        });

    }

    private void getData(String token) {

        // Query parameters for the permission GET: the token just received and a fixed API
        // version.
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("access_token", token);
        parameterMap.put("version", "V1.0");
        OKHttpCustomUtils.get(URLs.FACE_PERMISSION, parameterMap, new JSONObjectCallBack1() {
            /**
             * 请求成功后执行<br>
             * request is successful, execute this method
             *
             * @param response
             * @param id
             */
            @Override
            public void onResponse(JSONObject response, int id) {
                // Hidden first so every branch below, including the status failure, ends with the
                // dialog gone.
                FaceCaptureActivity.this.hideProgressDialog();
                // A nonzero status is handled like a network failure: toast plus retry layer.
                if (response.getInteger("status") == 0) {
                    JSONObject jsonObject = response.getJSONObject("result");
                    // The result object is reserialized to a string and parsed into FaceBean,
                    // which supplies jurisdiction, auditStatus, faceImageId, auditMessage and
                    // remark for the branches below.
                    FaceBean bean = JSON.parseObject(jsonObject.toJSONString(), FaceBean.class);
                    TimberUtil.i("YNjson",jsonObject.toJSONString());
                    //判断权限
                    if (Boolean.valueOf(bean.jurisdiction)) {
                        // Only statuses 0 to 3 change the views; any other value leaves the layout
                        // as inflated, with the dialog already hidden.
                        switch (bean.auditStatus) {
                            case 0:
                                //审核中
                                ViewUtil.setVisibilityIfChanged(capture_show_view, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(mTypeTipsText, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(capture_img_recapture, View.GONE);
                                ViewUtil.setVisibilityIfChanged(mLineView, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(capture_img_view, View.GONE);
                                mTypeTipsText.setText("审核中");
                                mTypeTipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_examine_ing, 0, 0);
                                if (!TextUtils.isEmpty(bean.faceImageId)) {
                                    // Photo URL is the download endpoint with the file id and
                                    // FileUtil's file-send token appended as query parameters;
                                    // every branch builds it the same way. If faceImageId is
                                    // empty, the image view keeps whatever it showed before.
                                    user_img.setImageURI(Uri.parse(URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + bean.faceImageId + "&token=" + FileUtil.getSendFileToken()));
                                    ViewUtil.setVisibilityIfChanged(capture_show_view, View.VISIBLE);
                                }
                                // Only the audit message is shown here, with no remark.
                                capture_show_tv.setText(bean.auditMessage);
                                break;
                            case 1:
                                //审核通过
                                ViewUtil.setVisibilityIfChanged(capture_show_view, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(mTypeTipsText, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(mLineView, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(capture_img_view, View.GONE);
                                mTypeTipsText.setText("审核通过");
                                mTypeTipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_examine_success, 0, 0);
                                if (!TextUtils.isEmpty(bean.faceImageId)) {
                                    user_img.setImageURI(Uri.parse(URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + bean.faceImageId + "&token=" + FileUtil.getSendFileToken()));
                                    ViewUtil.setVisibilityIfChanged(capture_show_view, View.VISIBLE);
                                }
                                // A null or empty remark becomes an empty string so the text never
                                // reads null; for example, message "ok" with no remark gives "ok"
                                // followed by a blank line.
                                String remarkStr = TextUtils.isEmpty(bean.remark) ? "" : bean.remark;
                                capture_show_tv.setText(bean.auditMessage + "\n" + remarkStr);
                                break;
                            case 2:
                                //审核未通过
                                ViewUtil.setVisibilityIfChanged(capture_show_view, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(mTypeTipsText, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(capture_img_recapture, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(mLineView, View.VISIBLE);
                                ViewUtil.setVisibilityIfChanged(capture_img_view, View.GONE);
                                mTypeTipsText.setText("审核未通过");
                                mTypeTipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_examine_ing, 0, 0);
                                if (!TextUtils.isEmpty(bean.faceImageId)) {
                                    user_img.setImageURI(Uri.parse(URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + bean.faceImageId + "&token=" + FileUtil.getSendFileToken()));
                                    ViewUtil.setVisibilityIfChanged(capture_show_view, View.VISIBLE);
                                }
                                String remarkTwoStr = TextUtils.isEmpty(bean.remark) ? "" : bean.remark;
                                // Remark comes first and the audit message second, the reverse of
                                // the approved branch.
                                capture_show_tv.setText(remarkTwoStr + "\n" + bean.auditMessage);
                                break;
                            case 3:
                                // Status 3 with a stored photo shows it together with recapture;
                                // without a photo only the capture prompt is shown, and the status
                                // text is left as it was.
                                if (!TextUtils.isEmpty(bean.faceImageId)) {
                                    user_img.setImageURI(Uri.parse(URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + bean.faceImageId + "&token=" + FileUtil.getSendFileToken()));
                                    ViewUtil.setVisibilityIfChanged(capture_show_view, View.VISIBLE);
                                    ViewUtil.setVisibilityIfChanged(capture_img_recapture, View.VISIBLE);
                                    ViewUtil.setVisibilityIfChanged(capture_img_view, View.GONE);
                                } else {
                                    ViewUtil.setVisibilityIfChanged(capture_img_view, View.VISIBLE);
                                }
                                break;
                        }
                    } else {
                        // 没有权限
                        ViewUtil.setVisibilityIfChanged(mNoJurisdictionView, View.VISIBLE);
                        ViewUtil.setVisibilityIfChanged(capture_show_view, View.GONE);
                        ViewUtil.setVisibilityIfChanged(capture_img_view, View.GONE);
                        if (!TextUtils.isEmpty(bean.faceImageId)) {
                            mAvatarImage.setImageURI(Uri.parse(URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + bean.faceImageId + "&token=" + FileUtil.getSendFileToken()));
                            ViewUtil.setVisibilityIfChanged(mAvatarImage, View.VISIBLE);
                            ViewUtil.setVisibilityIfChanged(mNoJurisdictionTipsImage, View.GONE);
                        } else {
                            mNoJurisdictionTipsImage.setImageResource(R.mipmap.icon_face_no_jurisdiction);
                            ViewUtil.setVisibilityIfChanged(mAvatarImage, View.GONE);
                            ViewUtil.setVisibilityIfChanged(mNoJurisdictionTipsImage, View.VISIBLE);
                        }
                        // Message saying the administrator has not enabled face photo collection.
                        mTextView.setText("管理员尚未开启人脸照片采集功能");

                    }
                } else {
                    ToastOldUtil.toastAlerMessageCenter(FaceCaptureActivity.this,R.string.request_failed,1500);
                    showErrorView();
                }
            }

            /**
             * 请求失败后执行<br>
             * request is failed, execute this method
             *
             * @param call
             * @param e
             * @param id
             */
            @Override
            public void onError(Call call, Exception e, int id) {
                // Base handling runs first, then the same cleanup as a status failure.
                super.onError(call, e, id);
                FaceCaptureActivity.this.hideProgressDialog();
                TimberUtil.e("faceError",e.getMessage());
                ToastOldUtil.toastAlerMessageCenter(FaceCaptureActivity.this,R.string.request_failed,1500);
                showErrorView();

            }

        });
    }

    private void showErrorView() {
        // Inflated with mRootView as parent for layout params but not attached, so addView below
        // places it on top of the content; each failure adds its own layer.
        View inflate = LayoutInflater.from(this).inflate(R.layout.livelists_net_error_layout, mRootView, false);
        inflate.findViewById(R.id.empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks rejected by AntiShakeUtils are still tracked but do not trigger a retry.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The layer removes itself before retrying, so a later failure shows a fresh one.
                mRootView.removeView(inflate);
                // Restarts from the token step rather than reusing a token.
                getToken();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRootView.addView(inflate);

    }

    /**
     * Called by the binding class's debounced listeners; both capture buttons share one path.
     */
    @OnClick({R.id.capture_img_recapture, R.id.capture_img, R.id.about_txt_previous})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_txt_previous:
                finish();
                break;
            case R.id.capture_img_recapture:
            case R.id.capture_img:
                checkCamera();
                break;
        }
        // Tracked after handling for every id, including the finish case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void checkCamera() {
        // A new RxPermissions per call; accept receives true when the camera permission is
        // granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        mPermissionRequest.set(rxPermissions.request(MAIN_PERMISSION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // The result comes back through onActivityResult, which reloads the state.
                    FaceDetectSimpleActivity.startResult(FaceCaptureActivity.this, FACE_COLLECTION_REQUESTCODE);
                } else {
                    CommonDialog.builder(FaceCaptureActivity.this)
                            .setCancelable(false)
                            .setTitleString("设置权限提醒")
                            .setContentString("在“设置->应用->示例应用->权限中开启相机权限")
                            .setLeftString("取消")
                            .setRightString("去设置")
                            .setRightListener(new CommonDialog.OnBtnRightClickListener() {
                                @Override
                                public void onBtnRightClick(CommonDialog dialog) {
                                    // If the system may still show its prompt, the permission is
                                    // requested again; otherwise the user is sent to the app's
                                    // settings page.
                                    if (PermissionUtil.shouldShowRequestPermissionRationale(FaceCaptureActivity.this, MAIN_PERMISSION)) {
                                        checkCamera();
                                    } else {
                                        PermissionUtil.openPermissionSettings(FaceCaptureActivity.this);
                                    }
                                    // Hidden on both paths.
                                    dialog.hide();
                                }
                            })
                            .build()
                            .show();
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, including a cancelled capture.
        showProgressDialog("加载中");
        // Uses the token the manager already holds rather than asking for a new one.
        getData(newTokenManager.myToken);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the held subscription after super's teardown.
        mPermissionRequest.clear();
    }
}
