/*
 * Chains two asynchronous steps: a token is obtained, and then the check URL is called with it.
 * The answer is parsed into UpdateInfo and compared with the installed version before any dialog
 * appears. Nothing is returned to the caller; every result arrives through the listener.
 */
package com.mirotix.ynmessager.app.update;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.util.AppUtils;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.dialog.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The version check: asks the server for the newest version and, when it is newer than the one
 * installed, offers it in the UpdateDialog. The listener hears the check's result
 * (onCheckVerResult: the server's status, whether a newer version is there) and the user's answer
 * (onHandleUpdateVer: true to update, false when a version that must be taken is refused).
 */
public class CheckVersion {

    public static void check(final Activity activity, final CheckVersionListener listener) {
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(String token) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", token);
                params.put("client", "android");
                // The installed version name is sent under the key versionCode, and the same name
                // is what isNewer compares against.
                params.put("versionCode", AppUtils.getVersionName(activity));
                OKHttpCustomUtils.get(URLs.CHECK_VERSION, params, new JSONObjectCallBack1() {
                    @Override
                    public void onResponse(JSONObject json, int id) {
                        UpdateInfo info = json.toJavaObject(UpdateInfo.class);
                        ProductInfo product = info.getResult();
                        // A version counts as newer only with status 0, a result, its package
                        // file, and a higher version; if any of these is missing, the result is
                        // false and no dialog is shown.
                        boolean newer = info.getStatus() == 0 && product != null && product.getFileDataMetaTempVO() != null
                                && isNewer(product.getNewesProVersionCode(), AppUtils.getVersionName(activity));
                        // Reported before any dialog, and also when newer is false.
                        listener.onCheckVerResult(info.getStatus(), newer);
                        // A finishing activity's window can no longer show a dialog, so the check
                        // ends here for it.
                        if (newer && !activity.isFinishing()) {
                            show(activity, info, listener);
                        }
                    }
                });
            }
        });
    }

    private static void show(Activity activity, UpdateInfo info, final CheckVersionListener listener) {
        final boolean must = info.getResult().isForceUpdate();
        // The one-slot array lets the anonymous listener reach the dialog that is still being
        // built in the same expression.
        final UpdateDialog[] dialog = new UpdateDialog[1];
        dialog[0] = new UpdateDialog(activity, R.style.mydialog, new UpdateDialog.OnclickListener() {
            @Override
            public void clicklistener(View view) {
                if (view.getId() == R.id.update_update) {
                    // The dialog stays open; the listener decides what updating does.
                    listener.onHandleUpdateVer(0, true);
                } else {
                    dialog[0].dismiss();
                    // Refusing an optional update is not reported; only a refused forced one calls
                    // the listener with false.
                    if (must) {
                        listener.onHandleUpdateVer(0, false);
                    }
                }
            }
        }, info, must);
        // A forced update can't be dismissed by back or by touching outside.
        dialog[0].setCancelable(!must);
        dialog[0].show();
    }

    /** Whether the dotted version a is above b ("1.10" > "1.9"; a missing part counts 0). */
    static boolean isNewer(String a, String b) {
        // Everything but digits and dots is stripped, so "v1.10" becomes the parts 1 and 10; null
        // gives no parts.
        String[] x = a == null ? new String[0] : a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b == null ? new String[0] : b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing or empty parts count 0: "1.0" against "1" ends the loop equal and returns
            // false, while "1.10" against "1.9" stops at 10 > 9 and returns true.
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}
