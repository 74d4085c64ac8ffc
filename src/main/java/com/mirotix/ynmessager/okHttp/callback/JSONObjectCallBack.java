package com.mirotix.ynmessager.okHttp.callback;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.util.TimberUtil;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A reply read as an org.json object; a failed request is logged, and one that did not reach the
 * server (not an HTTP error status) marks the network unusable.
 */
public abstract class JSONObjectCallBack extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        AppController.NET_IS_USEFUL = true;
        return new JSONObject(response.body().string());
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFailure(call, e);
    }

    /** The failure handling of both callbacks; OkHttpUtils reports an HTTP error status as "request failed ...". */
    static void onFailure(Call call, Exception e) {
        TimberUtil.e("OkHttp", call.request().url() + " failed: " + e.getMessage());
        if (e instanceof java.io.IOException && !String.valueOf(e.getMessage()).startsWith("request failed")) {
            AppController.NET_IS_USEFUL = false;
        }
    }
}
