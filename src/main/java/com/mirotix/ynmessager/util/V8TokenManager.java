package com.mirotix.ynmessager.util;

import android.os.Handler;
import android.os.Looper;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;

import io.reactivex.functions.Function;

/**
 * The V8 server's access token for the logged-in user, fetched once (NewTokenManager's request
 * with the stored account) and then kept in sToken. The answer comes on the main thread.
 */
public class V8TokenManager {

    public static String sToken;

    public static void obtain(final V8ResponseBack back) {
        back.onBefore();
        if (sToken != null && !sToken.isEmpty()) {
            back.onResponse(sToken);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final Function<String, String> request = NewTokenManager.getInstance(AppController.getInstance()).getToken();
        new Thread(() -> {
            try {
                final String token = request.apply("");
                main.post(() -> {
                    if (token == null || token.isEmpty()) {
                        back.onError(new IllegalStateException("no token for this account"));
                    } else {
                        sToken = token;
                        back.onResponse(token);
                    }
                });
            } catch (final Exception e) {
                main.post(() -> back.onError(e));
            }
        }, "V8Token").start();
    }
}
