/*
 * Requests access tokens from the token endpoint and posts the login rules that return a passId. A
 * lazily created shared instance holds one Context and one listener. Setting a listener starts a
 * token request at once, using either the stored credentials or ones passed in. The reply is
 * written to myToken and then handed to whichever listener is set when it arrives. getToken does
 * the same request synchronously inside an RxJava Function, and saveLoginRule stores the passId it
 * receives back into LastLoginUserSP.
 */
package com.mirotix.ynmessager.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.Base64PasswordUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @description:获取新token
 */

public class NewTokenManager {
    private static NewTokenManager single;
    /**
     * This is the Context from the first getInstance call; later calls pass contexts that are
     * ignored until setNull clears the instance.
     */
    private Context mContext;
    private String mTag = getClass().getSimpleName();
    /**
     * This holds the last token from any of the three request paths and is overwritten by each
     * reply.
     */
    public String myToken;
    /**
     * Only one listener is kept, so a second call replaces the first, and an earlier request still
     * in flight reports to the newer listener.
     */
    private NewTokenListener newTokenListener;

    private NewTokenManager(Context context) {
        mContext = context;
    }

    /**
     * Registering and fetching are coupled, so each call sends a new request.
     */
    public void setNewTokenListener(NewTokenListener newTokenListener) {
        this.newTokenListener = newTokenListener;
        getNewToken();
    }

    /**
     * This works like setNewTokenListener, but it sends the given account and password instead of
     * the ones saved in LastLoginUserSP.
     */
    public void setNewTokenListener2(String accountName,String userLoginPassword,NewTokenListener newTokenListener) {
        this.newTokenListener = newTokenListener;
        getNewToken2(accountName,userLoginPassword);
    }


    private void getNewToken() {
        String userName = LastLoginUserSP.getInstance(mContext).getUserAccount();
        // The stored account is sent as client_id and the stored password as client_secret; the
        // other three form fields are fixed values.
        Map<String, String> map = new HashMap<>();
        map.put("token_type", "2");
        map.put("produce_code", "00");
        map.put("terminal_code", "00");
        map.put("client_id", userName);
        map.put("client_secret", LastLoginUserSP.getInstance(mContext).getUserPassword());
        TimberUtil.i(mTag, "获取新token:" + URLs.GET_NEW_TOKEN);
        OKHttpCustomUtils.post(URLs.GET_NEW_TOKEN, map, new JSONObjectCallBack() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject, int id) {
                // optString returns an empty string when access_token is absent, so the listener
                // can receive "" instead of null.
                myToken = jsonObject.optString("access_token");
                if (newTokenListener != null) {
                    newTokenListener.getNewToken(myToken);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (newTokenListener != null) {
                    // The interface gives onError an empty default, so listeners that ignore
                    // failures need not override it.
                    newTokenListener.onError(e);
                }
            }
        });
    }
    private void getNewToken2(String accountName,String userLoginPassword) {

        Map<String, String> map = new HashMap<>();
        map.put("token_type", "2");
        map.put("produce_code", "00");
        map.put("terminal_code", "00");
        map.put("client_id", accountName);
        map.put("client_secret", userLoginPassword);
        TimberUtil.i(mTag, "获取新token:" + URLs.GET_NEW_TOKEN);
        OKHttpCustomUtils.post(URLs.GET_NEW_TOKEN, map, new JSONObjectCallBack() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject, int id) {
                myToken = jsonObject.optString("access_token");
                if (newTokenListener != null) {
                    newTokenListener.getNewToken(myToken);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (newTokenListener != null) {
                    newTokenListener.onError(e);
                }
            }
        });
    }

    /**
     * 保存登录规则
     *
     * @param access_token
     */
    public void saveLoginRule(final String access_token) {
        // The saved password is passed through Base64PasswordUtil.encode before it is sent, unlike
        // the token requests, which send it unchanged.
        String userPassword = Base64PasswordUtil.encode(LastLoginUserSP.getInstance(mContext).getUserPassword());
        String userLoginAccount = LastLoginUserSP.getInstance(mContext).getUserLoginAccount();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("version", "V1.0");
        map.put("userName", userLoginAccount);
        map.put("versionMessenger", "V2.0");
        map.put("password", userPassword);
        TimberUtil.i(mTag, "获取登录规则:" + URLs.GET_LOGIN_RULE);
        OKHttpCustomUtils.post(URLs.GET_LOGIN_RULE, map, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                TimberUtil.i(mTag, jsonObject.toString());
                // Only status "0" is handled; any other status is logged and otherwise ignored,
                // and the saved passId is left unchanged.
                if (jsonObject.getString("status").equals("0")) {
                    // The result field arrives as a JSON text, so it is parsed a second time to
                    // read passId.
                    JSONObject jsonString = JSON.parseObject(jsonObject.getString("result"));
                    String passId = jsonString.getString("passId");
                    LastLoginUserSP.getInstance(mContext).savePassId(passId);
                    TimberUtil.i(mTag, "PassId：" + passId);
                }
            }
        });
    }

    /**
     * This uses a double check around a class lock, so a single instance is built even when
     * several threads call it at first use.
     */
    public static NewTokenManager getInstance(Context context) {
        if (single == null) {
            synchronized (NewTokenManager.class) {
                if (single == null)
                    single = new NewTokenManager(context);
            }
        }
        return single;
    }

    /**
     * This drops only the static reference; callbacks still pending keep the old instance and
     * update its fields.
     */
    public static void setNull() {

        if (single != null) {
            single = null;
        }
    }

    public interface NewTokenListener {
        void getNewToken(String token);

        default void onError(Throwable e) {
        }
    }

    /**
     * The input id is not used. Each apply builds a new OkHttpClient with 5-second timeouts and
     * blocks on execute, so it has to run off the Android main thread. An IOException, or a JSON
     * parse failure, is thrown out of apply and reaches the Rx chain as an error.
     */
    public Function<String, String> getToken() {
        return new Function<String, String>() {
            @Override
            public String apply(String id) throws Exception {
                String userName = LastLoginUserSP.getInstance(mContext).getUserAccount();
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("token_type", "2");
                formBuilder.add("produce_code", "00");
                formBuilder.add("terminal_code", "00");
                formBuilder.add("client_id", userName);
                formBuilder.add("client_secret", LastLoginUserSP.getInstance(mContext).getUserPassword());
                Request request = new Request.Builder()
                        .url(URLs.GET_NEW_TOKEN)
                        .post(formBuilder.build())
                        .build();
                String response = client.newCall(request).execute().body().string();
                JSONObject jsonObject = JSONObject.parseObject(response);
                // If the reply has no access_token, fastjson returns null here, and both myToken
                // and the result become null.
                myToken = jsonObject.getString("access_token");
                return myToken;
            }
        };
    }

}
