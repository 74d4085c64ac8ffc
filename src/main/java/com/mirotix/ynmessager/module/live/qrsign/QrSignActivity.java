/*
 * Shows the outcome of a meeting sign-in reached through a scanned code. The "id" extra is
 * URL-decoded into a request URL, an access token is taken from NewTokenManager, and a GET to that
 * URL returns the sign-in record. The meetingId from the record's first params entry drives a
 * second GET to URLs.METTING_INFO, whose result fills the views. signTime carries the sign-in time
 * from the first response to the second. A non-zero status, empty params, a foreign host or a
 * network error all end in showDataError, which closes the screen.
 */
package com.mirotix.ynmessager.module.live.qrsign;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.item.LiveInfo;
import com.mirotix.ynmessager.module.live.item.LiveInfoAddress;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class QrSignActivity extends BaseActivity {

    private TextView info_time;
    private ImageView info_success;
    private TextView live_info_aim;
    private TextView live_info_time;
    private TextView live_info_shape;
    private TextView live_info_address;
    private TextView live_info_pre;
    private String id;
    /**
     * Set by the first response and read only when the second response is rendered, so it is
     * always filled before it is formatted.
     */
    private String signTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_qr_sign_info);
        // Holds a URL-encoded request URL, not a plain id; it is decoded before use.
        id = getIntent().getStringExtra("id");
        info_time = (TextView) findViewById(R.id.info_time);
        info_success = (ImageView) findViewById(R.id.info_success);
        live_info_aim = (TextView) findViewById(R.id.live_info_aim);
        live_info_time = (TextView) findViewById(R.id.live_info_time);
        live_info_shape = (TextView) findViewById(R.id.live_info_shape);
        live_info_address = (TextView) findViewById(R.id.live_info_address);
        live_info_pre = (TextView) findViewById(R.id.live_info_pre);
        findViewById(R.id.sign_dismiss).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Stays visible through both requests; only the second request's onAfter or showDataError
        // hides it.
        showProgressDialog("");
        NewTokenManager manager = NewTokenManager.getInstance(this);
        // With no cached token the request is deferred until the manager reports one through the
        // listener; otherwise the cached token is used at once.
        if (TextUtils.isEmpty(manager.myToken)) {
            manager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    try {
                        doRequest(URLDecoder.decode(id, "utf-8"), newToken);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        showDataError();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    showDataError();
                }
            });
        } else {
            try {
                doRequest(URLDecoder.decode(id, "utf-8"), manager.myToken);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the two-step chain: sign-in record first, then meeting details. The token is sent as
     * access_token on both calls.
     */
    private void doRequest(String url, String key) {
        // The decoded URL comes from outside the app, so it is checked against the server host
        // before the token is attached to it.
        if (!isServerUrl(url)) {
            showDataError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", key);
        OKHttpCustomUtils.get(url, params, new JSONObjectCallBack1() {


            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject response, int id) {
                // Status 0 means success; any other value ends the screen with the data error
                // toast.
                if (response.getInteger("status") == 0) {
                    JSONObject data = response.getJSONObject("result");
                    signTime = data.getString("signInTime");
                    JSONArray params = data.getJSONArray("params");
                    // Only the first params entry is used; a null or empty array means there is no
                    // meeting to look up.
                    if (params != null && params.size() > 0) {
                        String meetingId = ((JSONObject) params.get(0)).getString("meetingId");
                        HashMap<String, String> params1 = new HashMap<>();
                        params1.put("mettingId", meetingId);
                        params1.put("access_token", key);
                        OKHttpCustomUtils.get(URLs.METTING_INFO, params1, new JSONObjectCallBack1() {
                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                hideProgressDialog();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                showDataError();
                            }

                            @Override
                            public void onResponse(JSONObject response, int id) {
                                if (response.getInteger("status") == 0) {
                                    LiveInfo info = JSON.parseObject(response.getString("result"), LiveInfo.class);
                                    info_success.setVisibility(View.VISIBLE);
                                    // signTime is reformatted to minute precision, for example to
                                    // the form 2020-01-01 09:30.
                                    info_time.setText(TimeUtil.getDateByDateStr(signTime, "yyyy-MM-dd HH:mm"));
                                    live_info_aim.setText(info.getSubject());
                                    // The start time is shown as the server sends it; only the end
                                    // time is cut to HH:mm, giving text such as "<start> 至 15:30".
                                    live_info_time.setText(String.format("%s 至 %s", info.getMettingStartTime(), TimeUtil.getDateByDateStr(info.getMettingEndTime(), "HH:mm")));
                                    // Types 1, 2 and 3 each map to a label; any other value leaves
                                    // the view's layout text in place.
                                    switch (info.getMettingType()) {
                                        case 1:
                                            live_info_shape.setText("线下会议");
                                            break;
                                        case 2:
                                            live_info_shape.setText("视频会议");
                                            break;
                                        case 3:
                                            live_info_shape.setText("线下+视频会议");
                                            break;
                                    }

                                    List<LiveInfoAddress> list = info.getPlaceList();
                                    if (list != null && list.size() > 0) {
                                        StringBuilder sb = new StringBuilder();
                                        // Joins the room names with "、" and adds no separator
                                        // after the last one, so rooms A, B, C become "A、B、C". An
                                        // empty or null list leaves the address view unchanged.
                                        for (int i = 0; i < list.size(); i++) {
                                            LiveInfoAddress address = list.get(i);
                                            if (i == list.size() - 1) {
                                                sb.append(address.getRoomName());
                                            } else {
                                                sb.append(address.getRoomName());
                                                sb.append("、");
                                            }
                                        }
                                        live_info_address.setText(sb.toString());
                                    }
                                    live_info_pre.setText(info.getPresenterName());
                                } else {
                                    showDataError();
                                }
                            }
                        });
                    } else {
                        showDataError();
                    }
                } else {
                    showDataError();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showDataError();
            }
        });
    }

    /**
     * Accepts only http or https URLs whose host matches the host of URLs.METTING_INFO, ignoring
     * case. A string with no host, such as a bare path, parses to a null host and is rejected, and
     * so is an ftp URL even on the right host.
     */
    private boolean isServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(URLs.METTING_INFO);
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(server.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * The shared exit for every failure path: it hides the dialog, shows a short toast and closes
     * the activity.
     */
    private void showDataError() {
        hideProgressDialog();
        ToastOldUtil.toastAlerMessageCenter(this, "数据错误", 500);
        finish();
    }
}
