/*
 * Builds an OkHttpClient and installs it into OkHttpUtils at construction; the same builder also
 * backs the singleton binding. Every request passes an application-level logging interceptor and
 * then a network interceptor. The network interceptor checks each response status and, for
 * anything other than 200, fills an HttpError with the URL, query parameters and status code. It
 * then writes a log line naming the endpoint. The response is always passed on unchanged.
 */
package com.mirotix.ynmessager.app.module;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.bean.HttpError;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.APKVersionCodeUtils;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.zhy.http.okhttp.OkHttpUtils;

import dagger.Provides;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

@dagger.Module
public class OkhttpModule {
    private String TAG = "OkHttp";
    private Application application;

    public OkhttpModule(Application application) {
        this.application = application;
        //设置okHttpClient
        OkHttpUtils.initClient(providerOkhttpClient());
    }

    @Provides
    @Singleton
    OkHttpClient providerOkhttpClient(){
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Tests the FLAG_DEBUGGABLE bit: if set, logging is at BODY level (headers and bodies); if
        // clear, it is NONE.
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // 使用系统默认的证书和主机名校验
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .addInterceptor(logInterceptor)
                .followRedirects(false)
                .addNetworkInterceptor(providerInterceptor())
                .build();
        return okHttpClient;
    }


    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    @Provides
    @Singleton
    Interceptor providerInterceptor(){
        Interceptor interceptor = chain -> {
            //okhttp 请求拦截
            Request request = chain.request();
            // The status is checked only after a response arrives; calls that throw, such as
            // timeouts, never reach handlerError.
            Response response = chain.proceed(request);
            String url = request.url().toString();
            // Only exactly 200 counts as success; 201, 204 or 304, for example, all take the error
            // path.
            if(response.code()!=200){
                //网络错误
                handlerError(url, getParams(response), String.valueOf(response.code()));
            }
            return response;
        };
        return interceptor;
    }
    /**
     * Reads query parameters from the request URL, not from the body. For a repeated name only the
     * first value is kept, so ?a=1&a=2 gives {a=1}.
     */
    private Map<String,String> getParams(Response response) {
        Map<String,String> params = new HashMap<>();
        for (String name : response.request().url().queryParameterNames()) {
            String value = response.request().url().queryParameter(name);
            params.put(name, value);
        }
        return params;
    }
    /**
     * The URL checks run in order and the first match wins, so a URL containing two of these
     * fragments is logged under the earlier one.
     */
    private void handlerError(String url ,Map<String,String> params, String info) {
        HttpError.LogContent logContent = new HttpError.LogContent();
        logContent.setApiUrl(url);
        logContent.setApiData(params);
        logContent.setInfo(info);
        HttpError httpError = new HttpError();
        httpError.setLogContent(JSON.toJSONString(logContent));
        httpError.setCustomerCode(LastLoginUserSP.getServerInfoCode(application));
        //提交时间留空
        String logSubmitTime = "";
        httpError.setLogSubmitTime(logSubmitTime);
        //产品code
        httpError.setProductCode("ynmessenger_mb_v8");
        httpError.setProductVersionCode(APKVersionCodeUtils.getVerName(application));

        if(url.contains(URLs.GET_SERVICE_LOGIN_CONFIG)){
            TimberUtil.i(TAG, "网络拦截器------>获取服务器登录配置");
        }else if(url.contains(URLs.GET_TOKEN)){
            TimberUtil.i(TAG, "网络拦截器------>获取token");
        }else if(url.contains(URLs.VERIFY_DYNAMIC_CODE_USEABLE)){
            TimberUtil.i(TAG, "网络拦截器------>验证手机动态验证码是否可用");
        }else if(url.contains(URLs.VALDATE_USER)){
            TimberUtil.i(TAG, "网络拦截器------>帐号密码登录验证");
        }else if(url.contains(LastLoginUserSP.getGpsRuleUrl(application))){
            TimberUtil.i(TAG, "网络拦截器------>gps规则");
        }else if(url.contains(URLs.GET_PHONE_DYNAMIC_CODE)){
            TimberUtil.i(TAG, "网络拦截器------>获取手机登录动态码");
        }else {
            TimberUtil.i(TAG, "网络拦截器------>其他");
        }
    }
}
