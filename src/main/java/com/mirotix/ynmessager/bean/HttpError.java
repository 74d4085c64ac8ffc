/*
 * Builds an error-log record and posts it as JSON to a fixed center endpoint. A caller fills the
 * fields through the setters and may set a listener, then calls productErrorUpload. That method
 * serializes this object with fastjson and reports success or failure to the listener from the
 * OkHttp callback. uploadXMPPErrorLog is a ready-made path for socket errors that fills every
 * field from LastLoginUserSP and the app version before uploading.
 */
package com.mirotix.ynmessager.bean;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.APKVersionCodeUtils;
import com.mirotix.ynmessager.util.address.URLs;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 上传错误日志
 */
public class HttpError implements Serializable {

    /**
     * Log tag only; it is private and has no getter, so fastjson leaves it out of the uploaded
     * JSON.
     */
    private final String TAG = getClass().getSimpleName();

    // 客户编码
    private String customerCode;
    /**
     * On the socket path this holds JSON text, which the upload then carries as an escaped string
     * value, not a nested object.
     */
    private String logContent;
    // 首次访问错误时间
    private String logSubmitTime;
    private String productCode;//产品编码
    private String productVersionCode;//产品版本

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    /**
     * Fills an empty time on first read, to millisecond precision in the format yyyy-MM-dd
     * HH:mm:ss:SSS. Because fastjson serializes through getters, an upload always carries a time.
     */
    public String getLogSubmitTime() {
        if (StringUtils.isEmpty(logSubmitTime)) {
            Date a = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            logSubmitTime = sdf.format(a);
        }
        return logSubmitTime;
    }

    /**
     * @ 描述   上传报错日志
     */
    public void productErrorUpload() {
        // This local shadows the field and is JSON-quoted only for the log line below; the request
        // body is the whole object.
        String logContent = JSON.toJSONString(this.logContent);
        String productUseErrorLogVo = JSON.toJSONString(this);
        Log.i(TAG, "productUseErrorLogVo = " + productUseErrorLogVo);
        Log.i(TAG, "customerCode ---> " + customerCode + "; logContent ---> " + logContent);
        Log.i(TAG, "logSubmitTime ---> " + logSubmitTime + "; productCode ---> " + productCode);
        Log.i(TAG, "productVersionCode ---> " + productVersionCode);
        // Posted as UTF-8 JSON to the center host plus URLs.PRODUCT_USE_ERROR; the outcome arrives
        // only through the callbacks below.
        OkHttpUtils
                .postString()
                .url("http://www.center.example/center" + URLs.PRODUCT_USE_ERROR)
                .content(productUseErrorLogVo)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject resultObject, int id) {
                        Log.e(TAG, "错误日志上传回调：" +  resultObject.toString());
                        // The listener is optional; without one, the outcome is only logged.
                        if (mOnSubmitCallBackListener != null){
                            mOnSubmitCallBackListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base callback runs first, then the failure is logged and the
                        // listener hears onError.
                        super.onError(call, e, id);
                        Log.e(TAG, "错误日志上传接口访问错误：" +  e.getMessage());
                        if (mOnSubmitCallBackListener != null){
                            mOnSubmitCallBackListener.onError();
                        }
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        return super.validateReponse(response, id);
                    }

                });
    }


    /**
     * @ 描述   发生socket相关回调问题时上传
     * @ 参数   * @param context 上下文
     */
    public static void uploadXMPPErrorLog(Context context, String info) {
        LogContent logContent = new LogContent();
        logContent.setApiUrl(LastLoginUserSP.getServerInfoOpenFireHost(context));
        logContent.setApiData(null);
        logContent.setInfo(info);
        HttpError httpError = new HttpError();
        // The details are serialized first, so they travel as a string inside the outer JSON.
        httpError.setLogContent(JSON.toJSONString(logContent));
        httpError.setCustomerCode(LastLoginUserSP.getServerInfoCode(context));
        // An empty value makes the setter stamp the current time.
        httpError.setLogSubmitTime("");
        httpError.setProductCode("ynmessenger_mb_v8");
        httpError.setProductVersionCode(APKVersionCodeUtils.getVerName(context));
        // No listener is set on this instance, so the caller learns of the outcome only through
        // the log.
        httpError.productErrorUpload();
    }


    /**
     * Null or empty input is replaced by the current time in the getter's format, so the field is
     * never left empty after a set.
     */
    public void setLogSubmitTime(String logSubmitTime) {
        if (StringUtils.isEmpty(logSubmitTime)) {
            Date a = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            logSubmitTime = sdf.format(a);
        }
        this.logSubmitTime = logSubmitTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductVersionCode() {
        return productVersionCode;
    }

    public void setProductVersionCode(String productVersionCode) {
        this.productVersionCode = productVersionCode;
    }

    /**
     * Detail payload for the socket path: the endpoint, an optional request-data map and a
     * free-text note.
     */
    public static class LogContent implements Serializable {
        private String apiUrl;
        private Map<String, String> apiData;
        private String info;

        public String getApiUrl() {
            return apiUrl;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public Map<String, String> getApiData() {
            return apiData;
        }

        public void setApiData(Map<String, String> apiData) {
            this.apiData = apiData;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String s) {
            this.info = s;
        }
    }

    /**
     * 回调的监听器
     */
    private OnSubmitCallBackListener mOnSubmitCallBackListener;

    /**
     * Result hooks called from productErrorUpload's HTTP callback, one for a parsed response and
     * one for a failure.
     */
    public interface OnSubmitCallBackListener {
        void onSuccess();
        void onError();
    }

    /**
     * The callback reads the field when it fires, so a listener set or replaced before then is the
     * one notified.
     */
    public void setOnSubmitCallBackListener(OnSubmitCallBackListener onSubmitCallBackListener) {
        this.mOnSubmitCallBackListener = onSubmitCallBackListener;
    }
}
