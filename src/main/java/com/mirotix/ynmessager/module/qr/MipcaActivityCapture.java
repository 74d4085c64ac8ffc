/*
 * Scans QR codes on a camera capture base class, taking codes from the live camera through
 * onResultCallback or from one gallery image decoded on a background thread. Both sources go
 * through checkResult. In normal mode it needs network: http codes for the login server or two
 * fixed domains open in the in-app web page, other http codes open a confirmation dialog, and
 * anything else is posted with a token to the scan endpoint, whose reply picks what happens next.
 * In login mode checkResult only returns false, and a code from a picked image is returned to the
 * caller as the activity result. Visual changes go through mHandler message codes, and a
 * connectivity receiver, used only in normal mode, shows or hides the no-network dialog.
 */
package com.mirotix.ynmessager.module.qr;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.king.zxing.CaptureActivity;
import com.king.zxing.CaptureHelper;
import com.king.zxing.util.CodeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.module.app.ScanNoResultActivity;
import com.mirotix.ynmessager.module.app.TabTencentWebActivity;
import com.mirotix.ynmessager.module.picker.matisse.GifSizeFilter;
import com.mirotix.ynmessager.module.picker.matisse.Glide4Engine;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.AppUtils;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

/**
 * 二维码扫描Activity
 */
public class MipcaActivityCapture extends CaptureActivity {

    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private final static int REQUEST_CODE_PHOTO = 2;

    private TextView scan_fail_tv;
    private View scan_result;
    private Animation mAnimation_in;//底部弹入
    private Animation mAnimation_out;//底部弹出
    /**
     * From the "login" extra; true turns off server lookups, the result panel animations and the
     * connectivity receiver.
     */
    private Boolean isLogin = false;
    QrNetDialog qrNetDialog;
    IntentFilter intentFilter;
    private CommonReceiver mNetWorkChangedReceiver;
    private CaptureHelper captureHelper;
    /**
     * Saved login server address after TextUtil processing. It is the prefix for web routes built
     * from scan replies and the host that isKnownHost accepts.
     */
    private String server;
    /**
     * Created on the main thread with the default constructor, so it is bound to that thread's
     * looper. Network callbacks can post here and the views are still changed on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 62 and 63 slide in the failure panel: 62 with the generic request-failed text,
                // 63 with the message carried in msg.obj.
                case 62:
                    scan_result.setVisibility(View.VISIBLE);
                    scan_fail_tv.setText(getResources().getString(R.string.request_failed));
                    scan_result.startAnimation(mAnimation_in);
                    break;
                case 63:
                    scan_result.setVisibility(View.VISIBLE);
                    scan_fail_tv.setText(msg.obj.toString());
                    scan_result.startAnimation(mAnimation_in);
                    break;
                case 64:
                    // 64 resumes decoding first, then slides the panel out; the listener hides it
                    // only when the slide-out ends, so it stays visible while animating.
                    captureHelper.restartPreviewAndDecode();
                    scan_result.startAnimation(mAnimation_out);
                    mAnimation_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            scan_result.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case  65:
                    // 65 asks the user about a URL from an unknown host. Cancel resumes scanning;
                    // the other choice opens it in the in-app web page marked as a scan and closes
                    // the scanner.
                    QrResultDialog qrResultDialog = new QrResultDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("result",(String)msg.obj);
                    qrResultDialog.setArguments(bundle);
                    qrResultDialog.show(getFragmentManager(),"");
                    qrResultDialog.setOnClickListener(new QrResultDialog.onClickListener() {
                        @Override
                        public void cancel() {
                            qrResultDialog.dismiss();
                            captureHelper.restartPreviewAndDecode();
                        }

                        @Override
                        public void exploer(String url) {
                            qrResultDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(MipcaActivityCapture.this,TabTencentWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra(TabTencentWebActivity.IS_SCAN,true);
                            intent.putExtra("Name", "扫码");
                            startActivity(intent);
                            finish();
                        }
                    });
                    break;
                case 66:
                    // 66 reports that no code was found in a picked image; closing the dialog
                    // leaves the scanner as it was.
                    QrResultNullDialog qrResultNullDialog = new QrResultNullDialog();
                    qrResultNullDialog.show(getFragmentManager(),"");
                    qrResultNullDialog.setOnClickListener(new QrResultNullDialog.onClickListener() {
                        @Override
                        public void close() {
                            qrResultNullDialog.dismiss();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = getIntent().getBooleanExtra("login", false);
        // Read once here, so a later change to the saved address is not seen by this screen.
        server = TextUtil.replaceSlash(TextUtil.replaceBlank(LastLoginUserSP.getInstance(this).getUserServicesAddress()));
        TextView button_back = (TextView) findViewById(R.id.button_back);
        TextView scanOneMore = (TextView) findViewById(R.id.scan_one_more);
        scan_fail_tv = (TextView) findViewById(R.id.scan_fail_tv);
        scan_result = (View) findViewById(R.id.scan_result);
        // Opens the picker for a single PNG or JPEG; its result returns to onActivityResult with
        // REQUEST_CODE_PHOTO.
        findViewById(R.id.open_img).setOnClickListener((view)->{
            Matisse.from(MipcaActivityCapture.this)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .addFilter(new GifSizeFilter(240, 240, 5 * 1024 * 1024))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())    // for glide-V4
                    .originalEnable(false)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .forResult(REQUEST_CODE_PHOTO);
            // Each click listener ends with this analytics call to record the click.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        scanOneMore.setOnClickListener((view) -> {
                mHandler.sendEmptyMessage(64);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // In normal mode, the first press with the result panel showing only hides it and resumes
        // scanning; any other press closes the screen.
        button_back.setOnClickListener((view)->{
            if (!isLogin) {
                if (scan_result.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessage(64);
                } else {
                    finish();
                }
            } else {
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Continuous scanning is off, so after one decode, scanning resumes only where
        // restartPreviewAndDecode is called, as many branches below do.
        captureHelper = getCaptureHelper();
        captureHelper.playBeep(false)
                .vibrate(true)
                .supportAutoZoom(true)
                .supportVerticalCode(true)
                .continuousScan(false);

        // Only normal mode loads the panel animations and registers the receiver. In login mode
        // mNetWorkChangedReceiver stays null, and onDestroy relies on that.
        if (!isLogin){
            mAnimation_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            mAnimation_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);

            mNetWorkChangedReceiver = new CommonReceiver();
            mNetWorkChangedReceiver.setNetWorkChangedListener(status -> {
                // The status string comes from CommonReceiver: "none" marks the network unusable
                // and shows a dialog whose button closes the scanner. Any other status marks it
                // usable again, dismisses that dialog and resumes decoding.
                if ("none".equals(status)) {    //无网时显示dialog
                    // Global flag that checkResult reads before calling the server.
                    AppController.NET_IS_USEFUL = false;
                    qrNetDialog = new QrNetDialog();
                    qrNetDialog.setOnClickListener(()->{
                        finish();
                    });
                    qrNetDialog.show(getFragmentManager(), "net");
                } else {    //有网时关闭dialog并重新扫描
                    AppController.NET_IS_USEFUL = true;
                    if (qrNetDialog!=null)
                        qrNetDialog.dismiss();
                    if (captureHelper != null)
                        captureHelper.restartPreviewAndDecode();
                }
            });
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Delivery is limited to senders holding this custom permission.
            registerReceiver(mNetWorkChangedReceiver, intentFilter, "com.mirotix.ynmessager.custom.permission", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is handled; a cancelled picker changes nothing.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            // Each path below hides this dialog again: an empty path, a decode with no code, or
            // checkResult.
            showProgressDialog("");
            // The picker allows one selection, so the first path is the whole result.
            final String path = Matisse.obtainPathResult(data).get(0);
            parsePhoto(path);
        }
    }

    private void parsePhoto(final String path) {

        if (TextUtils.isEmpty(path)) {
            hideProgressDialog();
            return;
        }
        // Decoding runs on a new thread to keep the UI thread free, and the result is handed back
        // through runOnUiThread because checkResult changes views and shows dialogs.
        asyncThread(new Runnable() {
            @Override
            public void run() {
                final String result = CodeUtils.parseCode(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            // In login mode the code goes back to the caller, as the library
                            // hands back a code the camera read.
                            if (!checkResult(result)) {
                                Intent intent = new Intent();
                                // KEY_RESULT is inherited from the capture base class, so the
                                // caller reads the same extra a camera scan would fill.
                                intent.putExtra(KEY_RESULT, result);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            // An image with no readable code shows the no-result dialog through
                            // message 66.
                            mHandler.sendEmptyMessage(66);
                            hideProgressDialog();
                        }
                    }
                });
            }
        });
    }

    private void asyncThread(Runnable runnable) {
        // Starts a new unpooled thread for each call; only one runs per picked image.
        new Thread(runnable).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here. In normal mode it mirrors the back button: it hides a
        // shown result panel first, otherwise it closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isLogin) {
                if (scan_result.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessage(64);
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetWorkChangedReceiver!=null)
            unregisterReceiver(mNetWorkChangedReceiver);

    }

    @Override
    public boolean onResultCallback(String result) {
        return checkResult(result);
    }

    /**
     * Returns true in normal mode, where this method handles the code itself, and false in login
     * mode after hiding the progress dialog.
     */
    private boolean checkResult(final String result){
        if (!isLogin){
            if (AppController.NET_IS_USEFUL){
                boolean knownHost = isKnownHost(result);
                // The "http" prefix also matches "https". Unknown hosts go to the confirmation
                // dialog, known hosts open directly, and codes without the prefix are looked up on
                // the server.
                if (result.startsWith("http") && !knownHost) {
                    Message message = new Message();
                    message.what=65;
                    message.obj=result;
                    mHandler.sendMessage(message);
                    hideProgressDialog();
                }else if (result.startsWith("http") && knownHost) {
                    Intent intent = new Intent();
                    intent.setClass(this,TabTencentWebActivity.class);
                    intent.putExtra("url", result);
                    intent.putExtra(TabTencentWebActivity.IS_SCAN,true);
                    startActivity(intent);
                    finish();
                }else {
                    // The request needs an access token, so one is fetched first and the scan is
                    // posted in its callback.
                    V8TokenManager.obtain(new V8ResponseBack() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onResponse(final String responseData) {

                            // userId here is the saved login account, while web routes built below
                            // use the "userNo" preference instead.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("userId", LastLoginUserSP.getInstance(MipcaActivityCapture.this).getUserAccount());
                            params.put("access_token", responseData);
                            params.put("version", "V1.0");
                            params.put("qrCode", result);
                            params.put("client", "A");
                            OKHttpCustomUtils.post(URLs.QR_CODE_SCAN,
                                    params, new JSONObjectCallBack1() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            mHandler.sendEmptyMessage(62);
                                        }

                                        @Override
                                        public void onAfter(int i) {
                                            hideProgressDialog();
                                        }

                                        @Override
                                        public void onResponse(JSONObject obj, int id) {
                                            // Status 0 carries the routing reply. -2 and -3 open
                                            // the no-result screen with the scanned text, and any
                                            // other status shows the server message in the failure
                                            // panel.
                                            Integer status = obj.getInteger("status");
                                            if (status == 0){
                                                JSONObject result1 = obj.getJSONObject("result");
                                                Integer operType = result1.getInteger("operType");
                                                // operType 1 only shows the server message briefly
                                                // and resumes scanning without leaving.
                                                if (operType == 1){
                                                    ToastOldUtil.toastAlerMessageCenter(MipcaActivityCapture.this, obj.getString("message"), 500);
                                                    captureHelper.restartPreviewAndDecode();
                                                    return;
                                                }
                                                Integer targetPlatformCode = result1.getInteger("targetPlatformCode");
                                                // Only targetPlatformCode 1 is routed by targetType;
                                                // any other value resumes scanning.
                                                if (targetPlatformCode == 1){
                                                    Integer targetType = result1.getInteger("targetType");
                                                    switch (targetType){
                                                        case 0:
                                                            String targetRoute = result1.getString("targetRoute");
                                                            //扫码返回的二维码码
                                                            String qrCode = result1.getString("qrCode");
                                                            // Falls back to "" when no user number is saved,
                                                            // leaving userId empty in the URL.
                                                            String userNo = getSharedPreferences("userPost", MODE_PRIVATE).getString("userNo","");

                                                            // The route is appended straight to the server
                                                            // prefix, then qrCode, the token, userNo and
                                                            // client=A are added as query parameters in that
                                                            // order.
                                                            String url = server + targetRoute + "?qrCode=" + qrCode +"&access_token="+responseData+"&userId="+userNo+"&client=A";
                                                            Intent intent = new Intent();
                                                            intent.setClass(MipcaActivityCapture.this,TabTencentWebActivity.class);
                                                            intent.putExtra("url", url);
                                                            intent.putExtra(TabTencentWebActivity.IS_SCAN,true);
                                                            intent.putExtra("Name", "扫码");
                                                            startActivity(intent);
                                                            finish();
                                                            break;
                                                        case 1:
                                                                // targetType 1 needs no screen and only resumes
                                                                // scanning.
                                                                captureHelper.restartPreviewAndDecode();
                                                                break;
                                                        case 2:
                                                            // 目标类名
                                                            String targetClass = result1.getString("targetRoute");
                                                            JSONObject params1 = result1.getJSONObject("params");
                                                            String bizValue = params1.getString("bizValue");

                                                            try {
                                                                // targetRoute is a class name relative to the app
                                                                // package, so a route of "module.app.X" loads
                                                                // "<package>.module.app.X"; bizValue is passed to it
                                                                // under "id".
                                                                Class c = Class.forName(getPackageName() + "." +targetClass);
                                                                Intent intent1 = new Intent(MipcaActivityCapture.this, c);
                                                                intent1.putExtra("id",bizValue);
                                                                startActivity(intent1);
                                                                finish();
                                                            } catch (ClassNotFoundException e) {
                                                                e.printStackTrace();
                                                                // An unknown class still closes the scanner, with no
                                                                // other screen shown.
                                                                finish();
                                                            }
                                                            break;
                                                    }

                                                } else {
                                                    captureHelper.restartPreviewAndDecode();
                                                }

                                            }else if (status == -2 || status == -3){
                                                Intent intent = new Intent(MipcaActivityCapture.this, ScanNoResultActivity.class);
                                                intent.putExtra("hint", result);
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                Message message = new Message();
                                                message.what = 63;
                                                message.obj = obj.getString("message");
                                                mHandler.sendMessage(message);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onError(Exception e) {
                            // A token failure shows the generic failure panel; the scan request is
                            // never sent.
                            mHandler.sendEmptyMessage(62);
                            hideProgressDialog();
                        }
                    });
                }

            }else {
                // Without network nothing is looked up: a fresh no-network dialog replaces any
                // shown one, and its button closes the scanner.
                hideProgressDialog();
                if (qrNetDialog != null) {
                    qrNetDialog.dismiss();
                }
                qrNetDialog = new QrNetDialog();
                qrNetDialog.setOnClickListener(new QrNetDialog.onClickListener() {
                    @Override
                    public void cancel() {
                        finish();
                    }
                });
                qrNetDialog.show(getFragmentManager(), "net");
            }
            return true;
        }else{
            hideProgressDialog();
            return false;
        }
    }

    private boolean isKnownHost(String url) {
        // Backslashes are rejected before parsing, so such a URL always counts as unknown.
        if (url == null || url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Locale.ROOT keeps case folding independent of the device language, so host comparisons
        // behave the same everywhere.
        host = host.toLowerCase(Locale.ROOT);
        if (!TextUtils.isEmpty(server)) {
            Uri serverUri = Uri.parse(server.contains("://") ? server : "http://" + server);
            String serverHost = serverUri.getHost();
            if (!TextUtils.isEmpty(serverHost) && host.equals(serverHost.toLowerCase(Locale.ROOT))
                    && uri.getPort() == serverUri.getPort()) {
                return true;
            }
        }
        return matchesDomain(host, "partner-a.example") || matchesDomain(host, "partner-b.example");
    }

    private boolean matchesDomain(String host, String domain) {
        // Matches the domain itself or a subdomain on a dot boundary: for domain "d.example",
        // "m.d.example" matches but "xd.example" does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public void hideProgressDialog(){
        AppUtils.hideProgressDialog();
    }

    public void showProgressDialog(String message){
        // A space is appended, so the empty message passed here is shown as " ".
        AppUtils.showProgressDialog(this, message + " ");
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the capture base class; it must contain every view id looked up in
        // onCreate.
        return R.layout.activity_capture;
    }
}
