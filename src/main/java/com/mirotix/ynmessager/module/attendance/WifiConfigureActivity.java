/*
 * Lets the user choose Wi-Fi networks for the attendance rule passed in the "id" extra and submit
 * them to the server. Each startScan run, from onResume or the refresh button, merges two lists on
 * an io thread: the rule's Wi-Fi entries fetched from QUERY_WIFI_INFO and the device's own scan
 * results. Results arrive on the main thread and are appended, deduplicated by mac, to mBeanList,
 * which the adapter shares. Item clicks flip each bean's selected flag, and submit posts the
 * selected beans as JSON to ADD_WIFI_CONFIGURE.
 */
package com.mirotix.ynmessager.module.attendance;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idonans.lang.util.NetUtil;
import com.idonans.lang.util.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.socks.library.KLog;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.attendance.adapter.WifiListAdapter;
import com.mirotix.ynmessager.module.attendance.bean.WifiDataBean;
import com.mirotix.ynmessager.module.attendance.bean.WifiHomeData;
import com.mirotix.ynmessager.module.attendance.view.NoWifiNetWorkErrorView;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.DisposableHolder;
import com.mirotix.ynmessager.util.LogUtil;
import com.mirotix.ynmessager.util.PermissionUtil;
import com.mirotix.ynmessager.util.ShowExceptionTips;
import com.mirotix.ynmessager.util.ToastUtils;
import com.mirotix.ynmessager.util.address.URLs;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加wifi页面
 */
public class WifiConfigureActivity extends BaseActivity  {
    private TextView mAppCommonTitleViewName;
    private RecyclerView mRecyclerView;
    private View mAppCommonTitleviewRight;
    private ImageView mAppCommonTitleViewInfomation;
    private View mBack;
    private WifiListAdapter mAdapter;
    /**
     * Handed to the adapter in initData, so clearing or appending here and then notifying the
     * adapter changes what is shown; submit reads the selected flags from this list.
     */
    private List<WifiDataBean> mBeanList = new ArrayList<>();
    /**
     * Server entries from the first successful query; once isGetHomeData is true, later scans
     * reuse this list instead of calling the server again.
     */
    private List<WifiDataBean> mNetWorkList = new ArrayList<>();
    private DisposableHolder mDisposableHolder = new DisposableHolder();
    private WifiManager mWifiManager;
    private NoWifiNetWorkErrorView mWifiErrorView;
    private String ruleId;
    private View mNetWorkView;
    private View mSubmitBtn;
    private TextView mGruopNameText;
    /** 定位设置开启请求码*/
    private static final int LOCATION_SETTIN_CODE = 1001;
    /** wifi设置开启请求码*/
    private static final int WIFI_SETTIN_CODE = 1002;
    private static final DisposableHolder mPermissionRequest = new DisposableHolder();
    /**
     * Set only after a successful server query and never reset here, so the group name and server
     * list are fetched once per activity instance.
     */
    private boolean isGetHomeData;

    /**
     * The rule id travels as the "id" extra and becomes ruleId in initData; both the query and the
     * submit send it.
     */
    public static void start(Context context, String ruleId) {
        Intent intent = new Intent(context, WifiConfigureActivity.class);
        intent.putExtra("id", ruleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_configure);
        initView();
        // initView must come first because initData and initListener use the views it looks up.
        initData();
        initListener();
    }

    private void initView() {
        mAppCommonTitleViewName = (TextView) findViewById(R.id.app_common_title_view_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAppCommonTitleviewRight = findViewById(R.id.app_common_titleview_right);
        mAppCommonTitleViewInfomation = (ImageView) findViewById(R.id.app_common_title_view_infomation);
        mBack = findViewById(R.id.app_common_titleview_left);
        mWifiErrorView = findViewById(R.id.wifi_error_view);
        mNetWorkView = findViewById(R.id.net_work_view);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mGruopNameText = (TextView)findViewById(R.id.gruop_name_text);
    }

    private void initData() {
        ruleId = getIntent().getStringExtra("id");
        mAppCommonTitleViewInfomation.setImageResource(R.mipmap.refresh);
        mAppCommonTitleviewRight.setVisibility(View.VISIBLE);
        mAppCommonTitleViewName.setText("添加打卡的WiFi");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WifiListAdapter(this, mBeanList);
        // The flag is flipped on the bean object itself; server beans are the same objects held in
        // mNetWorkList, so the change stays there until the next scan marks them selected again.
        mAdapter.setOnItemClickListener(new WifiListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WifiDataBean config, int position) {
                if (config.selected) {
                    config.selected = false;
                } else {
                    config.selected = true;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A scan runs on every resume, including the return from the Wi-Fi or location settings
        // screens opened by the error view, so changes made there are picked up.
        startScan();
    }

    private void initListener() {
        ViewUtil.onClick(mAppCommonTitleviewRight, v -> {
            startScan();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ViewUtil.onClick(mSubmitBtn, v -> {
            submit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ViewUtil.onClick(mBack, v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mWifiErrorView.setOnSettingClickListener(new NoWifiNetWorkErrorView.OnSettingClickListener() {
            @Override
            public void onWifiClick() {
                //跳转Wifi设置页面
                Intent wifiInetnt = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(wifiInetnt, WIFI_SETTIN_CODE);
            }

            @Override
            public void onGpsClick() {
                Intent gpsInetnt = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(gpsInetnt, LOCATION_SETTIN_CODE);
            }

            @Override
            public void onGpsPermissionClick() {
                PermissionUtil.openPermissionSettings(WifiConfigureActivity.this);
            }
        });
    }

    /**
     * 重新扫描
     */
    private void startScan() {
        // Without an active network only the network view is shown and nothing is loaded.
        if (!NetUtil.hasActiveNetwork()) {
            mNetWorkView.setVisibility(View.VISIBLE);
            return;
        } else {
            mNetWorkView.setVisibility(View.GONE);
        }
        // If the error view's checkState, called with false, returns false, the scan is abandoned
        // before the progress dialog opens.
        if (!mWifiErrorView.checkState(getContext(), false)) {
            return;
        }
        showProgressDialog("");
        // Emptied before loading so the mac dedupe in onNext starts fresh on each scan.
        mBeanList.clear();
        mAdapter.notifyDataSetChanged();
        String bssid = mWifiManager.getConnectionInfo().getBSSID();
        mAdapter.setConnectedWifiMac(bssid);
        // Server half: the placeholder string is mapped through the function returned by
        // NewTokenManager's getToken, and the resulting token feeds the query.
        Observable<List<WifiDataBean>> wifiList = Observable.just("网络")
                .map(NewTokenManager.getInstance(WifiConfigureActivity.this).getToken())
                .map(token -> {
                    // Reusing the cached list re-marks every entry selected, so unchecks made
                    // before a rescan are undone.
                    if (isGetHomeData) {
                        for (WifiDataBean bean : mNetWorkList) {
                            bean.selected=true;
                        }
                        return mNetWorkList;
                    }else{
                        // A dedicated client with 5-second connect, read and write timeouts;
                        // execute blocks, and this chain runs on the io thread chosen by
                        // subscribeOn. An IOException thrown here reaches onError and ends the
                        // whole merge.
                        OkHttpClient clientTime = new OkHttpClient.Builder()
                                .connectTimeout(5, TimeUnit.SECONDS)
                                .readTimeout(5, TimeUnit.SECONDS)
                                .writeTimeout(5, TimeUnit.SECONDS)
                                .build();
                        // 通用参数处理
                        HttpUrl.Builder httpUrlTime = HttpUrl.parse(URLs.QUERY_WIFI_INFO).newBuilder();
                        httpUrlTime.addQueryParameter("access_token", token);
                        httpUrlTime.addQueryParameter("ruleId", ruleId);
                        httpUrlTime.addQueryParameter("version", "V1.0");
                        // 创建一个请求
                        Response execute = clientTime.newCall(new Request.Builder()
                                .url(httpUrlTime.build())
                                .get()
                                .build())
                                .execute();
                        String json = execute.body()
                                .string();
                        KLog.e(json);
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        Integer status = jsonObject.getInteger("status");
                        // Only status 0 with a non-null result counts as success; any other reply
                        // yields an empty list, so only local scan rows appear and the next scan
                        // queries the server again.
                        if (status != null && status == 0 && jsonObject.getString("result") != null) {
                            WifiHomeData wifiHomeData = JSON.parseObject(jsonObject.getString("result"), WifiHomeData.class);
                            mNetWorkList = wifiHomeData.wifiInfoVOList;
                            for (WifiDataBean bean : mNetWorkList) {
                                // Server entries start checked so the rule's existing Wi-Fi stays
                                // selected unless the user unticks it.
                                bean.selected=true;
                            }
                            isGetHomeData = true;
                            // 在主线程更新界面
                            runOnUiThread(() -> mGruopNameText.setText(wifiHomeData.name));
                            return mNetWorkList;
                        } else {
                            return new ArrayList<>();
                        }
                    }
                });


        // Local half: the 2-second sleep gives the system scan time before getScanResults is read;
        // results with an empty SSID, such as hidden networks, are not added to the list.
        Observable<List<WifiDataBean>> local = Observable.just("本地wifi").map((data) -> {
            mWifiManager.startScan();
            Thread.sleep(2000);
            List<ScanResult> list = mWifiManager.getScanResults();
            List<WifiDataBean> dataBeans = new ArrayList<>();
            for (ScanResult scanResult : list) {
                if (!TextUtils.isEmpty(scanResult.SSID)) {
                    dataBeans.add(WifiDataBean.valueOf(scanResult));
                }
                LogUtil.i("wifiScan", "SSID=" + scanResult.SSID + "  " + "BSSID=" + scanResult.BSSID);
            }
            return dataBeans;
        });
        // merge subscribes to wifiList first, and both sources run synchronously on the same io
        // thread, so the server list is emitted before the scan results; a scanned network whose
        // mac matches a server entry is then dropped in onNext, keeping the server copy and its
        // selected state.
        Observable<List<WifiDataBean>> dataBeans = Observable.merge(wifiList, local);
        dataBeans.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WifiDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so onDestroy can clear the running scan.
                        mDisposableHolder.set(disposable);

                    }

                    @Override
                    public void onNext(List<WifiDataBean> wifiDataBeans) {
                        if (null != wifiDataBeans) {
                            for (WifiDataBean wifiData : wifiDataBeans) {
                                // Entries with an empty mac or one containing '-' are ignored; for
                                // the rest, a linear search over mBeanList keeps only the first
                                // bean seen per mac.
                                if (!TextUtils.isEmpty(wifiData.mac) && !wifiData.mac.contains("-")) {
                                    boolean haveSame = false;
                                    for (WifiDataBean bean : mBeanList) {
                                        if (wifiData.mac.equals(bean.mac)) {
                                            haveSame = true;
                                        }
                                    }
                                    if (!haveSame) {
                                        mBeanList.add(wifiData);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // An error from either source ends the whole merge. Beans already added
                        // stay in mBeanList, and the adapter is notified here.
                        mAdapter.notifyDataSetChanged();
                        // The network view is re-evaluated so a connection lost during the scan is
                        // shown.
                        if (!NetUtil.hasActiveNetwork()) {
                            mNetWorkView.setVisibility(View.VISIBLE);
                        } else {
                            mNetWorkView.setVisibility(View.GONE);
                        }
                        ShowExceptionTips.showServerError();

                    }

                    @Override
                    public void onComplete() {
                        // When both sources finish with nothing listed, checkState runs again with
                        // true, unlike the false pre-check in startScan; otherwise the error view
                        // is hidden.
                        if (mBeanList.size() == 0) {
                            mWifiErrorView.checkState(getContext(), true);
                        } else {
                            mWifiErrorView.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }
                });
    }


    /**
     * 提交
     */
    private void submit() {
        // Only checked beans are sent; with none checked a toast asks the user to pick one and no
        // request is made.
        List<WifiDataBean> list = new ArrayList<>();
        for (WifiDataBean wifiData : mBeanList) {
            if (wifiData.selected) {
                list.add(wifiData);
            }
        }
        if (list.size() == 0) {
            ToastUtils.showToast("请勾选您要添加的WiFi！");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token",NewTokenManager.getInstance(WifiConfigureActivity.this).myToken);
        params.put("version","V1.0");
        params.put("ruleId",ruleId);
        // The selected beans go as a single JSON array string in the jsonBean field.
        params.put("jsonBean", JSON.toJSONString(list));
        OKHttpCustomUtils.post(URLs.ADD_WIFI_CONFIGURE, params, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                Integer status = jsonObject.getInteger("status");
                // Status 0 closes the screen; any other status keeps it open with a retry toast,
                // while transport errors go to onError.
                if (status != null && status == 0) {
                    ToastUtils.showToast("提交成功");
                    finish();
                } else {
                    ToastUtils.showToast("提交失败，请重试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ShowExceptionTips.showNetworkOrServerError(e, "提交失败，请重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the holder releases the scan subscription stored in onSubscribe.
        mDisposableHolder.clear();
        mPermissionRequest.clear();
    }


}
