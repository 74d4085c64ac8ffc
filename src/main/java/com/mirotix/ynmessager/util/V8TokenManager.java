package com.mirotix.ynmessager.util;

import android.os.Handler;
import android.os.Looper;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * The V8 server's access token for the logged-in user, fetched once (NewTokenManager's request
 * with the stored account), or set by a login, and then kept in sToken; callers asking while it is
 * on its way get the same answer, on the main thread.
 */
public class V8TokenManager {

    public static String sToken;

    private static final List<V8ResponseBack> sWaiting = new ArrayList<>();

    public static void obtain(final V8ResponseBack back) {
        back.onBefore();
        if (sToken != null && !sToken.isEmpty()) {
            back.onResponse(sToken);
            return;
        }
        sWaiting.add(back);
        if (sWaiting.size() > 1) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final Function<String, String> request = NewTokenManager.getInstance(AppController.getInstance()).getToken();
        new Thread(() -> {
            String token = null;
            Exception error = null;
            try {
                token = request.apply("");
            } catch (Exception e) {
                error = e;
            }
            final String answer = token;
            final Exception failure = error != null || token != null && !token.isEmpty() ? error
                    : new IllegalStateException("no token for this account");
            main.post(() -> answer(answer, failure));
        }, "V8Token").start();
    }

    private static void answer(String token, Exception failure) {
        List<V8ResponseBack> waiting = new ArrayList<>(sWaiting);
        sWaiting.clear();
        if (failure == null) {
            sToken = token;
        }
        for (V8ResponseBack back : waiting) {
            if (failure == null) {
                back.onResponse(token);
            } else {
                back.onError(failure);
            }
        }
    }
}
