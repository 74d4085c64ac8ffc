/*
 * Maps a status code string from a phone verification request to a localized toast message, using
 * a process-wide singleton that keeps the context and layout inflater it was first built with.
 * Code "0" produces a plain bottom toast, the listed error codes produce a top toast with an icon,
 * each passing 500 to ToastOldUtil, and any other code shows nothing.
 */
package com.mirotix.ynmessager.util;

import android.content.Context;
import android.view.LayoutInflater;

import com.mirotix.ynmessager.R;

public class AppToastUtils {
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private static AppToastUtils instance;

    /**
     * The context passed here is kept for the singleton's whole lifetime and used for both string
     * lookup and inflation.
     */
    private AppToastUtils(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Synchronized so two threads cannot build two instances; once built, the context argument of
     * later calls is ignored.
     */
    public static synchronized AppToastUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppToastUtils(context);
        }
        return instance;
    }

    public void toastForPhoneTop(String status) {
        // Switching on a String throws NullPointerException when status is null, so callers must
        // pass a non-null code; codes must match exactly, so "00" or " 0" fall through silently.
        switch (status) {

            // Success is the only case that uses the bottom toast and does not need the inflater.
            case "0":
                ToastOldUtil.toastAlerMessageBottom(mContext, mContext.getString(R.string.phone_send_success), 500);
                break;
            // From here on each case differs only in the string resource it shows.
            case "0000":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_type_no_open), 500);
                break;
            case "0002":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_no_found), 500);
                break;//账号不存在
            case "0003":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_no_account), 500);
                break;//短信验证，账号不存在--无法使用短信服务
            case "0004":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_account_lock), 500);
                break;//账号锁定
            case "0005":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_account_out_time), 500);
                break;//账号超期
            case "0006":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_account_no_found_or_out_time), 500);
                break;//账号不存在或超期
            case "0007":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_send_code_error), 500);
                break;//短信发送失败
            case "0008":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_no_prepaid), 500);
                break;//无短信预付款
            case "0009":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_get_code_often), 500);
                break;//获取验证码过于频繁
            case "0010":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_get_code_often2), 500);
                break;//获取验证码过于频繁，请稍后再试
            case "0011":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_no_empty), 500);
                break;//公共电话为空
            case "0012":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_code_error_or_out_time), 500);
                break;//验证码输入错误/超期
            case "0013":
                ToastOldUtil.toastAlerMessageiconTop(mContext, mLayoutInflater, mContext.getString(R.string.phone_code_lose), 500);
                break;//验证码已失效
        }
    }
}
