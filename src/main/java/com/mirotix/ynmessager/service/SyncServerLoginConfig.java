/*
 * Fetches the server's login config on a background worker thread and stores it for later logins.
 * If no server address has been saved yet, nothing is requested; otherwise the result object is
 * stored both as raw server info and as a LoginConfig.
 */
package com.mirotix.ynmessager.service;

import android.app.IntentService;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.bean.login.LoginConfig;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Response;

/** Refreshes the stored login config and server info from the server the user logged in to, on each launch. */
public class SyncServerLoginConfig extends IntentService {

    public SyncServerLoginConfig() {
        super("SyncServerLoginConfig");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LastLoginUserSP lastUser = LastLoginUserSP.getInstance(this);
        // The stored address reads as "" when the key is missing, so a first launch skips the
        // request.
        if (lastUser.getUserServicesAddress().isEmpty()) {
            return;
        }
        // execute() blocks, which is allowed on the IntentService worker thread;
        // try-with-resources closes the response even when parsing throws.
        try (Response response = OkHttpUtils.get().url(URLs.GET_SERVICE_LOGIN_CONFIG).build().execute()) {
            JSONObject json = JSON.parseObject(response.body().string());
            JSONObject info = json.getJSONObject("result");
            // Status 0 with a result object is the only case that overwrites the stored values;
            // any other answer keeps them.
            if (json.getIntValue("status") == 0 && info != null) {
                lastUser.saveServerInfo(info);
                lastUser.saveServiceLoginConfig(info.toJavaObject(LoginConfig.class));
            }
        } catch (Exception e) {
            // Network errors and unparsable bodies end here and change nothing.
            TimberUtil.e("SyncServerLoginConfig", "login config not synced: " + e.getMessage());
        }
    }
}
