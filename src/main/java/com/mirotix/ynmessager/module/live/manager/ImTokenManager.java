package com.mirotix.ynmessager.module.live.manager;

import android.os.Handler;
import android.os.Looper;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;

/**
 * The token of the cloud video and IM service (URLs.IM_YNEDUT_LIVE) for the user's company: the
 * account's access token (NewTokenManager's request), fetched once and kept in sToken.
 */
public class ImTokenManager {

    public static String sToken;

    /** Blocks until the token is had; call it off the main thread. Null when none comes. */
    public static synchronized String obtain(String companyCode) {
        if (sToken == null || sToken.isEmpty()) {
            try {
                sToken = NewTokenManager.getInstance(AppController.getInstance()).getToken().apply(companyCode);
            } catch (Exception e) {
                return null;
            }
        }
        return sToken;
    }

    /** The token on the main thread, asked for on a worker thread. */
    public static void getImToken(final String companyCode, final V8ResponseBack back) {
        back.onBefore();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String token = obtain(companyCode);
            main.post(() -> {
                if (token == null || token.isEmpty()) {
                    back.onError(new IllegalStateException("no IM token"));
                } else {
                    back.onResponse(token);
                }
            });
        }, "ImToken").start();
    }
}
