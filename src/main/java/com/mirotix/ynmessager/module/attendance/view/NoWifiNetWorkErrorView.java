/*
 * Shows what is blocking Wi-Fi use: Wi-Fi switched off, a missing fine location permission, or the
 * location service turned off. checkState reads the system state and hides the whole view when
 * nothing blocks. Otherwise it shows the Wi-Fi and location sections and the buttons that match
 * the current state. The three setting buttons only forward clicks to the OnSettingClickListener
 * set by the host, which decides what happens next.
 */
package com.mirotix.ynmessager.module.attendance.view;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.util.LocationUtils;
import com.mirotix.ynmessager.util.PermissionUtil;
import com.mirotix.ynmessager.util.ViewUtil;

public class NoWifiNetWorkErrorView extends FrameLayout {

    private View mSetingWifiBtn;

    private View mSetingGpsBtn;

    /**
     * Toggled by checkState: visible when Wi-Fi is off or when the caller forces a Wi-Fi error.
     */
    private View wifi_error_layout;

    /**
     * Toggled by checkState: visible unless the fine location permission is granted and the
     * location service is on.
     */
    private View location_error_layout;

    private View mSettingPermissionBtn;

    private OnSettingClickListener mOnSettingClickListener;



    public NoWifiNetWorkErrorView(Context context) {
        this(context, null);
    }

    public NoWifiNetWorkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoWifiNetWorkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NoWifiNetWorkErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_no_wifi_net_work_layout, this);

        mSetingWifiBtn = findViewById(R.id.seting_wifi);
        mSetingGpsBtn = findViewById(R.id.seting_gps);
        mSettingPermissionBtn = findViewById(R.id.setting_permission);
        wifi_error_layout = findViewById(R.id.wifi_error_layout);
        location_error_layout = findViewById(R.id.location_error_layout);

        // Each button calls the listener only if one is set, then reports the click to Sensors
        // analytics whether or not a listener exists.
        mSetingWifiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSettingClickListener != null)
                    mOnSettingClickListener.onWifiClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSetingGpsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSettingClickListener != null)
                    mOnSettingClickListener.onGpsClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSettingPermissionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSettingClickListener != null)
                    mOnSettingClickListener.onGpsPermissionClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnSettingClickListener(OnSettingClickListener onSettingClickListener){
        this.mOnSettingClickListener = onSettingClickListener;
    }


    /**
     * @param wifiError when true, the wifi error section is always shown
     */
    public boolean checkState(Context context,boolean wifiError){
        // The view is hidden and true is returned only when wifiError is false and Wi-Fi, the fine
        // location permission and the location service are all on; in every other case the view is
        // shown and false is returned.
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        if(!wifiError && wifiManager.isWifiEnabled()
                && PermissionUtil.isHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                && LocationUtils.isLocServiceEnable(context)){
            ViewUtil.setVisibilityIfChanged(this,View.GONE);
            return true;
        }else{
            ViewUtil.setVisibilityIfChanged(this,View.VISIBLE);
        }

        if(wifiManager.isWifiEnabled() && !wifiError){
            ViewUtil.setVisibilityIfChanged(wifi_error_layout,GONE);
        }else{
            ViewUtil.setVisibilityIfChanged(wifi_error_layout,VISIBLE);
        }

        int currentVersion = Build.VERSION.SDK_INT;

        // 判断定位服务是否开启
        if(PermissionUtil.isHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                && LocationUtils.isLocServiceEnable(context)){
            ViewUtil.setVisibilityIfChanged(location_error_layout,GONE);
        }else{
            ViewUtil.setVisibilityIfChanged(location_error_layout,VISIBLE);
            // Inside the location section the permission and GPS buttons are set independently, so
            // both show when both are missing. Example: with Wi-Fi on, wifiError false, the
            // permission granted and the location service off, the view is visible, the Wi-Fi
            // section is gone, the location section and GPS button are shown, the permission
            // button is gone, and false is returned.
            if(!PermissionUtil.isHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)){
                ViewUtil.setVisibilityIfChanged(mSettingPermissionBtn,VISIBLE);
            }else{
                ViewUtil.setVisibilityIfChanged(mSettingPermissionBtn,GONE);
            }

            if(!LocationUtils.isLocServiceEnable(context)){
                ViewUtil.setVisibilityIfChanged(mSetingGpsBtn,VISIBLE);
            }else{
                ViewUtil.setVisibilityIfChanged(mSetingGpsBtn,GONE);
            }

        }
        return false;
    }



    public interface OnSettingClickListener{

        void onWifiClick();

        void onGpsClick();

        void onGpsPermissionClick();
    }
}
