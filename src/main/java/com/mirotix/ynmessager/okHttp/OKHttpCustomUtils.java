package com.mirotix.ynmessager.okHttp;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** The app's HTTP calls: GET with query parameters, POST with a form, over OkHttpUtils' client. */
public class OKHttpCustomUtils {

    public static void get(String url, Callback callback) {
        get(url, new HashMap<String, String>(), callback);
    }

    public static void get(String url, Map<String, String> params, Callback callback) {
        OkHttpUtils.get().url(url).params(params).build().execute(callback);
    }

    /** The tag lets the caller cancel its requests with OkHttpUtils.getInstance().cancelTag(tag). */
    public static void get(String url, Map<String, String> params, Object tag, Callback callback) {
        OkHttpUtils.get().url(url).params(params).tag(tag).build().execute(callback);
    }

    public static void post(String url, Callback callback) {
        post(url, new HashMap<String, String>(), callback);
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        OkHttpUtils.post().url(url).params(params).build().execute(callback);
    }
}
