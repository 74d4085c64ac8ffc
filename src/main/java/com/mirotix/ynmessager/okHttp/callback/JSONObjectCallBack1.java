package com.mirotix.ynmessager.okHttp.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.app.AppController;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/** A reply read as a fastjson object; a failure is handled as in {@link JSONObjectCallBack}. */
public abstract class JSONObjectCallBack1 extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        AppController.NET_IS_USEFUL = true;
        return JSON.parseObject(response.body().string());
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        JSONObjectCallBack.onFailure(call, e);
    }
}
