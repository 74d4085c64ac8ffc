/*
 * Submits one clock-on record to the server, located either by GPS or by Wi-Fi. submit registers a
 * listener on NewTokenManager, and the request parameters are built and sent with
 * OKHttpCustomUtils.get only inside its getNewToken callback. The JSON reply is parsed with Gson
 * into ClockOnResultDataBean. Status 0 stores the server time in the shared
 * ClockOnConfig.clockOnTime and passes the result to the caller, and any other status calls the
 * caller's onError only. A failed request or a failed token fetch also shows an error tip before
 * calling onError.
 */
package com.mirotix.ynmessager.module.clockon.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.mirotix.ynmessager.bean.ClockOnResultDataBean;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.clockon.ClockOnConfig;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.util.ShowExceptionTips;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ClockOnPresenter {

    private OnRequestListener mOnRequestListener;

    private Context mContext;

    public ClockOnPresenter(Context context) {

        this.mContext = context;
    }

    /**
     * The arguments are final so the anonymous callbacks can still read them after submit returns.
     * The listener used is this onRequestListener argument, not the mOnRequestListener field.
     */
    public void submit(final boolean isGps, final List<String> pictures, final LatLng latLng,
                       final String wifiMac, final String address, final String remark, final OnRequestListener onRequestListener
    ) {

        NewTokenManager.getInstance(mContext).setNewTokenListener(new NewTokenManager.NewTokenListener() {
            @Override
            public void getNewToken(String s) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", s);
                params.put("version", "V1.0");
                params.put("deviceType", "5");

                // GPS sends "latitude,longitude", so 25.04 and 102.71 become "25.04,102.71", or an
                // empty string when latLng is null. Wi-Fi sends wifiMac as given.
                String locationId = "";
                if (isGps) {
                    if (latLng != null) {
                        locationId = latLng.latitude + "," + latLng.longitude;
                    }
                    locationId = locationId + "";
                } else {
                    locationId = wifiMac;
                }
                params.put("locationId", locationId);

                params.put("location", address);

                // locateWay is a fixed code telling the server which of the two ways was used, and
                // it must stay in step with the choice of locationId above.
                String locateWay = "";
                if (isGps) {
                    locateWay = "7";
                } else {
                    locateWay = "5";
                }
                params.put("locateWay", locateWay);

                // Pictures are joined with commas and no trailing comma, so [a.jpg, b.jpg] gives
                // "a.jpg,b.jpg". A null or empty list leaves the key out, and so does an empty or
                // null remark below.
                if (pictures != null && pictures.size() > 0) {
                    StringBuilder picturs = new StringBuilder();
                    for (int i = 0; i < pictures.size(); i++) {
                        picturs.append(pictures.get(i));
                        if (i != pictures.size() - 1) {
                            picturs.append(",");
                        }
                    }
                    params.put("pictures", picturs.toString());
                }

                if (!TextUtils.isEmpty(remark)) {
                    params.put("remark", remark);
                }

                OKHttpCustomUtils.get(URLs.CREATE_WIFI_GPS_ATT_RESULT, params, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        Gson gson = new Gson();
                        ClockOnResultDataBean clockOnResultDataBean = gson.fromJson(response.toString(),
                                ClockOnResultDataBean.class);

                        // Only status 0 counts as success. result.serverTime is stored before the
                        // caller is told, so onSuccess can already read ClockOnConfig.clockOnTime.
                        if (clockOnResultDataBean.status==0){
                            ClockOnConfig.clockOnTime = clockOnResultDataBean.result.serverTime;
                            if (onRequestListener != null) {
                                onRequestListener.onSuccess(clockOnResultDataBean.result);
                            }
                        } else {
                            if (onRequestListener != null) {
                                onRequestListener.onError();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ShowExceptionTips.showNetworkOrServerError(e, "提交失败");
                        if (onRequestListener != null) {
                            onRequestListener.onError();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable s) {
                ShowExceptionTips.showNetworkOrServerError(s, "提交失败");
                if (onRequestListener != null) {
                    onRequestListener.onError();
                }
            }
        });
    }

    public interface OnRequestListener {

        void onSuccess(ClockOnResultDataBean.ResultBean bean);

        void onError();
    }
}
