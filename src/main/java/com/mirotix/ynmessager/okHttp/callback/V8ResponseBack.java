package com.mirotix.ynmessager.okHttp.callback;

/** The answer of V8TokenManager.obtain: the token, or the error that kept it from coming. */
public abstract class V8ResponseBack {

    public abstract void onBefore();

    public abstract void onResponse(String token);

    public void onError(Exception e) {
    }
}
