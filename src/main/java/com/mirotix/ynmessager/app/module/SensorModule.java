/*
 * Starts the analytics SDK as a side effect of constructing this module, then registers properties
 * that the SDK attaches to later events. Product line and code are always added. A logged-in user
 * from LastLoginUserSP also adds run type, organisation code and identity type, and is logged in
 * by account.
 */
package com.mirotix.ynmessager.app.module;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.mirotix.ynmessager.common.Debug;
import com.mirotix.ynmessager.common.YNcustomData;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策sdk模块提供
 */
@dagger.Module
public class SensorModule {

    public SensorModule(Context context) {
        SAConfigOptions options = new SAConfigOptions("https://data.analytics.example/producer/mobileApp/send");
        // SDK logging follows the debug flag, so release builds log nothing.
        options.enableLog(Debug.isDebug());
        // The JavaScript bridge stays off, so web pages cannot reach the SDK through it.
        options.enableJavaScriptBridge(false);
        // 初始化神策sdk
        SensorsDataAPI.startWithConfigOptions(context, options);

        try {
            // 注册公共属性
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(YNcustomData.pdLine_YNedut.getKey(), YNcustomData.pdLine_YNedut.getValue());
            jsonObject.put(YNcustomData.pdCode_ynmessenger_mb_v8.getKey(), YNcustomData.pdCode_ynmessenger_mb_v8.getValue());
            LastLoginUserSP lastLoginUserSP = LastLoginUserSP.getInstance(context);
            // When no user is logged in, only the two product properties are registered and no
            // login call is made.
            if (lastLoginUserSP.isLogin()) {
                if (lastLoginUserSP.getIsCloud()) {
                    jsonObject.put(YNcustomData.runType_Cloud.getKey(), YNcustomData.runType_Cloud.getValue());
                } else {
                    jsonObject.put(YNcustomData.runType_Alone.getKey(), YNcustomData.runType_Alone.getValue());
                }
                jsonObject.put("orgCode", lastLoginUserSP.getServerInfoCode2());
                jsonObject.put("identiType", lastLoginUserSP.getUserType());

                SensorsDataAPI.sharedInstance().login(lastLoginUserSP.getUserAccount());
            }
            // Reached only if every put succeeded; a JSONException in any put skips this
            // registration and, if thrown before it, the login call too.
            SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
