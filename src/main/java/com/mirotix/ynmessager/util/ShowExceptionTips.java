/*
 * Picks one toast message after a failed request, in order of priority: no active network, then
 * the text from the server, then the throwable's message, else a generic load-failure text. Every
 * message is posted to the UI thread, so callers may report from any thread.
 */
package com.mirotix.ynmessager.util;

import android.text.TextUtils;

import com.idonans.lang.thread.Threads;
import com.idonans.lang.util.NetUtil;

public class ShowExceptionTips {


    public static void showNetworkOrServerError(Throwable throwable, String errorMsg) {
        if (!NetUtil.hasActiveNetwork()) {
            showNetworkError();
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so both fall through to the throwable's
        // message.
        if (!TextUtils.isEmpty(errorMsg)) {
            // 服务器提示的错误
            show(errorMsg);
            return;
        }

        if (throwable != null) {
            String message = throwable.getMessage();
            if (!TextUtils.isEmpty(message)) {
                show(message);
                return;
            }
        }

        showServerError();
    }

    public static void show(String tips) {
        // Appending "" turns a null tip into the text "null" instead of passing null to the toast.
        Threads.runOnUi(() -> ToastUtils.showToast(tips + ""));
    }

    public static void showNetworkError() {
        show("网络连接异常，请检查网络设置！");
    }

    public static void showServerError() {
        show("加载失败，请重试");
    }
}
