package com.mirotix.ynmessager.util;

import android.widget.Toast;

import com.mirotix.ynmessager.app.AppController;

/** A short toast from any screen, with no context at hand; shown on the main thread, where every caller is. */
public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
