package com.mirotix.ynmessager.util;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.address.URLs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** The V8 server's access token for the logged-in user, fetched once and then kept in sToken. */
public class V8TokenManager {

    public static String sToken;

    public static void obtain(final V8ResponseBack back) {
        back.onBefore();
        if (sToken != null && !sToken.isEmpty()) {
            back.onResponse(sToken);
            return;
        }
        LastLoginUserSP user = LastLoginUserSP.getInstance(AppController.getInstance());
        Map<String, String> map = new HashMap<>();
        map.put("token_type", "2");
        map.put("produce_code", "00");
        map.put("terminal_code", "00");
        map.put("client_id", user.getUserAccount());
        map.put("client_secret", user.getUserPassword());
        OKHttpCustomUtils.get(URLs.GET_NEW_TOKEN, map, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                String token = jsonObject.optString("access_token");
                if (token.isEmpty()) {
                    back.onError(new IllegalStateException(jsonObject.optString("message")));
                } else {
                    sToken = token;
                    back.onResponse(token);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                back.onError(e);
            }
        });
    }
}
