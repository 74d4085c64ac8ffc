/*
 * Shows a non-cancelable, dimmed overlay that previews a captured face bitmap, checks its quality
 * remotely and, on request, uploads the photo file. The constructor inflates the layout, binds the
 * views and schedules a first check for the next animation frame. startSubmit gets an access
 * token, base64-encodes the bitmap off the main thread and posts it to a face-detect service. If
 * exactly one face is found, checkImage sends the same string to the app's own server. Results
 * switch the dialog to a success, check-error or network-error state, which set isTopBtnSave so
 * the top button either saves (faceTest) or re-checks.
 */
package com.mirotix.ynmessager.module.face.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.library.utils.BitmapUtils;
import com.google.gson.Gson;
import com.idonans.lang.thread.Threads;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.face.BaiDuMoreFaceBean;
import com.mirotix.ynmessager.bean.face.FaceCheckBean;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.face.APIService;
import com.mirotix.ynmessager.module.face.Config;
import com.mirotix.ynmessager.module.face.exception.FaceError;
import com.mirotix.ynmessager.module.face.model.AccessToken;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.AntiShakeUtils;
import com.mirotix.ynmessager.util.OnResultListener;
import com.mirotix.ynmessager.util.ShowExceptionTips;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastUtils;
import com.mirotix.ynmessager.util.ViewUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.util.rxtool.RxTextTool;
import com.zwc.viewdialog.ViewDialog;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Owns one ViewDialog and its bound views; all view changes go through the state methods below,
 * and results reach the caller only through OnVerificationListener.
 */
public class FaceLoadingDialog {
    @BindView(R.id.head_iamge)
    ImageView mHeadImage;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.content_view)
    View mContentView;
    /**
     * Swapped with mContentView by showLoadding and hideLoadding, so exactly one of the two is
     * visible after either call.
     */
    @BindView(R.id.load_view)
    View mLoadView;
    /**
     * Created first in the constructor, because the views are bound from its content view.
     */
    private ViewDialog mViewDialog;
    /**
     * The one bitmap encoded for both remote checks; it is read again on the io thread during
     * encoding.
     */
    Bitmap mBitmap;
    Activity mActivity;
    @BindView(R.id.tips_image)
    ImageView mTipsImage;
    @BindView(R.id.succ_tv)
    TextView mSuccTv;
    @BindView(R.id.get_face_save)
    TextView mTopBtn;
    @BindView(R.id.get_face_recapture)
    TextView mBottomBtn;
    @BindView(R.id.loading_text)
    TextView mLoadingText;
    /**
     * Set to true only by showSuccess and reset by both error states; the top button's click
     * handler reads it.
     */
    private boolean isTopBtnSave = false;//true代表保存 反之则是重新检测
    /**
     * File uploaded by faceTest and handed back unchanged to onSuccess; it is not checked here for
     * null or existence.
     */
    private String mFilePath;


    /**
     * Order matters here: the dialog must exist before binding, and initData needs both the bound
     * views and mBitmap. The constructor does not show the dialog, but the first check still
     * starts on the next frame.
     */
    public FaceLoadingDialog(Activity activity, ViewGroup parentView, Bitmap bitmap, String filePath) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setCancelable(false)
                .dimBackground(true)
                .defaultAnimation()
                .setContentView(R.layout.dialog_face_loading_layout)
                .create();
        mBitmap = bitmap;
        mActivity = activity;
        mFilePath = filePath;
        ButterKnife.bind(this, mViewDialog.getContentView());
        initData();
        initListener();
    }

    /**
     * Giving the root a click listener makes it clickable, so taps on it are consumed rather than
     * passed to views behind the overlay.
     */
    private void initListener() {
        mRootView.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        mTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks rejected by the anti-shake check are still tracked but do nothing else;
                // the same guard is used on the bottom button.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // After a successful check this saves the photo; in any other state it runs the
                // whole quality check again.
                if (isTopBtnSave) {
                    faceTest();
                } else {
                    startSubmit();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The listener is optional; the dialog hides either way.
                if (mOnVerificationListener != null) {
                    mOnVerificationListener.onReCapture();
                }
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        mHeadImage.setImageBitmap(mBitmap);
        // Defers the first check to the next animation frame instead of running it inside the
        // constructor.
        mViewDialog.getContentView().postOnAnimation(new Runnable() {
            @Override
            public void run() {
                startSubmit();
            }
        });
    }

    public void show() {
        mViewDialog.show();
    }

    public void hide() {
        mViewDialog.hide(false);
    }

    /**
     * Shows the loading view, then runs a two-stage check: token, encoding, face detection, then
     * checkImage. Every outcome ends in hideLoadding through one of the state methods, except a
     * detection result that leads to checkImage, which hands the final state to that request.
     */
    private void startSubmit() {
        mLoadingText.setText("照片质量检测中...");
        showLoadding();
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {

            @Override
            public void onResult(AccessToken result) {

                // The map ignores its input and encodes mBitmap; the resulting base64 string is
                // the value named integer in the lambdas below.
                Observable.just(mBitmap)
                        .map(integer -> BitmapUtils.bitmapToBase64(mBitmap))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            // A new client is built for each check, with 5-second connect, read
                            // and write timeouts.
                            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                    .connectTimeout(5, TimeUnit.SECONDS)
                                    .readTimeout(5, TimeUnit.SECONDS)
                                    .writeTimeout(5, TimeUnit.SECONDS)
                                    .build();
                            Map<String, String> paramMap = new HashMap<>();
                            paramMap.put("access_token", result.getAccessToken());
                            paramMap.put("image", integer);
                            paramMap.put("image_type", "BASE64");
                            // Allows up to two faces, so that a second face can be reported and
                            // rejected below.
                            paramMap.put("max_face_num", "2");
                            FormBody.Builder builder = new FormBody.Builder();
                            for (Map.Entry<String, String> item : paramMap.entrySet()) {
                                builder.add(item.getKey(), item.getValue());
                            }
                            final Request request = new Request.Builder()
                                    .url("https://aip.baidubce.com/rest/2.0/face/v3/detect")   //请求的url
                                    .post(builder.build())
                                    .build();
                            // OkHttp runs these callbacks on a background thread, so each branch
                            // posts to the UI thread before touching views.
                            okHttpClient.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Threads.postUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNetWorkError();
                                            ShowExceptionTips.showNetworkOrServerError(e, "网络连接异常，请检查网络设置！");
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is read once on the background thread; only the
                                    // resulting string is passed to the UI runnable.
                                    String string = response.body().string();
                                    Threads.postUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            TimberUtil.e("MoreFace", string);
                                            BaiDuMoreFaceBean moreFaceBean = new Gson().fromJson(string, BaiDuMoreFaceBean.class);
                                            int errorCode = moreFaceBean.getError_code();
                                            // Routing by error_code: the listed codes show the
                                            // default check-error text, 0 goes on to count faces,
                                            // and any unlisted code is treated as a network error.
                                            switch (errorCode) {
                                                case 222202:
                                                case 223129:
                                                    showCheckError("");
                                                    break;
                                                case 0:
                                                    //请求成功，开始检测人脸照片
                                                    if (moreFaceBean.getResult().getFace_num() == 1) {
                                                        checkImage(integer);
                                                    } else if (moreFaceBean.getResult().getFace_num() > 1) {
                                                        showCheckError("检测到有多张人脸，请重拍!");
                                                    } else {
                                                        showCheckError("");
                                                    }

                                                    break;
                                                case 222211:
                                                case 222212:
                                                case 222307:
                                                case 222308:
                                                case 223113:
                                                case 223114:
                                                case 223115:
                                                case 223116:
                                                case 223121:
                                                case 223122:
                                                case 223123:
                                                case 223124:
                                                case 223125:
                                                case 223126:
                                                case 223127:
                                                    //照片不符合要求，提示重拍
                                                    showCheckError("");
                                                    break;
                                                default:
                                                    showNetWorkError();
                                                    break;
                                            }
                                        }
                                    });

                                }
                            });
                        }, e -> {
                            // An encoding error only hides the loading view; the content view's
                            // text and buttons keep their previous state.
                            hideLoadding();
                        });
            }

            @Override
            public void onError(FaceError error) {
                // The token error is reported from the calling thread; the view update is posted
                // to the UI thread.
                ShowExceptionTips.showNetworkOrServerError(error.getCause(), "");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetWorkError();
                        TimberUtil.e("xx", "AccessTokenError:" + error);
                    }
                });

                error.printStackTrace();
            }
        }, mViewDialog.getActivity(), Config.apiKey, Config.secretKey);
    }


    /**
     * Registers a listener on the shared NewTokenManager; the server check is sent only from
     * getNewToken, so it runs only if the manager calls this listener. The same base64 image from
     * startSubmit is reused.
     */
    final void checkImage(String base64) {
        //更换TOKEN 并设置回调
        final NewTokenManager manager = NewTokenManager.getInstance(mActivity);
        manager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
            @Override
            public void getNewToken(String _token) {

                //发送请求
                Map<String, String> params = new HashMap<>();
                params.put("access_token", _token);
                params.put("image", base64);
                params.put("version", "V1.0");

                // The result is accepted only when both status and result are 0. A nonzero result
                // with status 0 is a quality failure. A nonzero status shows a toast and the
                // network-error state.
                OKHttpCustomUtils.post(URLs.FULLSCENE_FACECHECK, params, new JSONObjectCallBack1() {
                    @Override
                    public void onResponse(JSONObject object, int id) {
                        FaceCheckBean bean = JSON.parseObject(object.toString(), FaceCheckBean.class);
                        TimberUtil.e("MoreFace", object.toString());
                        if (bean.status == 0) {
                            if (bean.result == 0) {
                                showSuccess();
                            } else {
                                showCheckError("");
                            }
                        } else {
                            ToastUtils.showToast("加载失败，请重试");
                            showNetWorkError();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ShowExceptionTips.showNetworkOrServerError(e, "");
                        showNetWorkError();
                    }
                });
            }

            @Override
            public void onError(Throwable err) {
                ShowExceptionTips.showNetworkOrServerError(err, "");
                showNetWorkError();

            }
        });

    }

    /**
     * The only state that arms saving: the top button becomes visible and the next tap calls
     * faceTest.
     */
    private void showSuccess() {
        mTipsImage.setImageResource(R.mipmap.ic_success);
        mSuccTv.setText("照片质量符合要求！");
        mTopBtn.setText("保存");
        mBottomBtn.setText("重拍");
        isTopBtnSave = true;
        ViewUtil.setVisibilityIfChanged(mTopBtn, View.VISIBLE);
        hideLoadding();
    }

    /**
     * An empty or null message gives a centered two-line default whose second line is recolored
     * and scaled to 0.8. Any other message is shown as plain text. The top button is set to GONE,
     * so only the recapture button is usable.
     */
    final void showCheckError(String errorMsg) {
        mTipsImage.setImageResource(R.mipmap.icon_examine_ing);
        if (TextUtils.isEmpty(errorMsg)) {
            RxTextTool.getBuilder("")
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("照片质量不符合要求，请重拍！\n")
                    .append("请确保照片清晰且主体为正脸！")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.update_hinttext_color))
                    .setProportion(0.8f)
                    .into(mSuccTv);
        } else {
            mSuccTv.setText(errorMsg);
        }
        mTopBtn.setText("重新检测");
        mBottomBtn.setText("重拍");
        isTopBtnSave = false;
        ViewUtil.setVisibilityIfChanged(mTopBtn, View.GONE);
        hideLoadding();
    }

    /**
     * Unlike a check error, the top button stays visible here, so a tap reruns startSubmit.
     */
    final void showNetWorkError() {
        mTipsImage.setImageResource(R.mipmap.icon_examine_ing);
        mSuccTv.setText("照片检测失败，请重试！");
        mTopBtn.setText("重新检测");
        mBottomBtn.setText("重拍");
        isTopBtnSave = false;
        ViewUtil.setVisibilityIfChanged(mTopBtn, View.VISIBLE);
        hideLoadding();
    }


    private void showLoadding() {
        ViewUtil.setVisibilityIfChanged(mContentView, View.GONE);
        ViewUtil.setVisibilityIfChanged(mLoadView, View.VISIBLE);
    }

    final void hideLoadding() {
        ViewUtil.setVisibilityIfChanged(mContentView, View.VISIBLE);
        ViewUtil.setVisibilityIfChanged(mLoadView, View.GONE);
    }


    /**
     * Two-step save: the file is uploaded as multipart, then the returned file id is registered
     * with the app server. Only when both steps succeed is onSuccess called with mFilePath.
     */
    private void faceTest() {
        mLoadingText.setText("照片保存中，请稍后");
        showLoadding();
        final String myToken = NewTokenManager.getInstance(mActivity).myToken;
        File file = new File(mFilePath);

        // The URLs.TRANS_UPLOAD_FILE pattern is filled with the token, the file name and the login
        // user number, in that argument order.
        String uploadFaceUrl = MessageFormat.format(URLs.TRANS_UPLOAD_FILE, myToken, file.getName(), LastLoginUserSP.getLoginUserNo(mActivity));

        // A default client is used, so the 5-second timeouts from startSubmit do not apply to the
        // upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody mRequestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();

        final Request request = new Request.Builder()
                .url(uploadFaceUrl)   //请求的url
                .post(mRequestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The loading view is hidden on the UI thread, but the tip is shown directly from
                // OkHttp's callback thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadding();
                    }
                });
                ShowExceptionTips.showNetworkOrServerError(e, "保存失败，请重新保存");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed. Any other code closes the response and shows a failure
                // toast.
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    final Integer code = jsonObject.getInteger("status");
                    // On status 0, the upload's result string is sent as faceFsId. On success the
                    // loading view stays visible and only the listener is notified.
                    if (code == 0) {
                        //调用我们自己人脸文件id上传接口
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("access_token", myToken);
                        paramMap.put("version", "V1.0");
                        paramMap.put("faceFsId", jsonObject.getString("result"));

                        OKHttpCustomUtils.post(URLs.FACE_UPLOAD_FILE_ID, paramMap, new JSONObjectCallBack1() {
                            @Override
                            public void onResponse(JSONObject object, int id) {
                                if (object.getInteger("status") == 0) {
                                    if (mOnVerificationListener != null) {
                                        mOnVerificationListener.onSuccess(mFilePath);
                                    }
                                } else {
                                    hideLoadding();
                                    ToastUtils.showToast(object.getString("message"));
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                hideLoadding();
                                ShowExceptionTips.showNetworkOrServerError(e, "您的人脸照片保存失败！");
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadding();
                                ToastUtils.showToast("您的人脸照片保存失败！");
                            }
                        });
                    }
                } else {
                    // Closes the unread body before posting the failure to the UI thread.
                    response.close();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadding();
                            ToastUtils.showToast("您的人脸照片保存失败！");
                        }
                    });
                }
            }
        });
    }

    //接口回调
    public void setOnVerificationListener(OnVerificationListener onVerificationListener) {
        // Replaces any earlier listener; null is allowed, since every use checks for it.
        mOnVerificationListener = onVerificationListener;
    }

    //定义人脸核验的接口回调
    private OnVerificationListener mOnVerificationListener;

    /**
     * onSuccess follows both save steps succeeding, and onReCapture follows a valid bottom-button
     * click just before the dialog hides.
     */
    public interface OnVerificationListener {
        void onSuccess(String facePath); //保存成功，返回照片路径

        void onReCapture(); //重拍
    }

}
