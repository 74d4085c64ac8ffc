package com.mirotix.ynmessager.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** The app's version and one app-wide progress dialog for screens without a base class to show it. */
public class AppUtils {

    private static ProgressDialog sProgressDialog;

    /** The installed version name ("" when unknown). */
    public static String getVersionName(Context context) {
        return APKVersionCodeUtils.getVerName(context);
    }

    /**
     * Shows a progress dialog with the message over the given screen, replacing the one shown
     * before. Nothing is shown over a finishing activity.
     */
    public static void showProgressDialog(Context context, String message) {
        hideProgressDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setCancelable(false);
        sProgressDialog.setMessage(message);
        sProgressDialog.show();
    }

    /** Dismisses the dialog of showProgressDialog, if one is shown. */
    public static void hideProgressDialog() {
        if (sProgressDialog != null) {
            try {
                if (sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
            sProgressDialog = null;
        }
    }
}
