/*
 * Static helpers for Android runtime permissions: checking grants, asking whether a rationale
 * should be shown, and opening this app's system settings page. isHasPermissions passes each name
 * to isHasPermission, which checks it through ContextCompat against the context from ContextUtil.
 * Below API 23 both report a grant, because permissions there are granted at install time.
 * shouldShowRequestPermissionRationale accepts an Activity or an androidx Fragment and returns
 * true as soon as any one permission needs an explanation.
 */
package com.mirotix.ynmessager.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.idonans.lang.util.ContextUtil;

import timber.log.Timber;

/**
 * 权限申请
 */

public class PermissionUtil {

    /**
     * 判断是否拥有对应权限
     *
     * @param permissions 需要判断的权限
     * @return 是否拥有所有的权限
     */
    public static boolean isHasPermissions(String... permissions) {
        // Runtime permissions exist only from API 23 (M), so on older systems every check passes
        // without asking the package manager.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Stops at the first permission that is not granted; an empty argument list skips the loop
        // and returns true.
        for (String permission : permissions) {
            if (!isHasPermission(permission)) {
                return false;
            }
        }

        return true;
    }

    private static boolean isHasPermission(String permission) {
        // Repeats the version check so this helper gives the same answer when called on its own.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ContextUtil.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Object object,
                                                               String... permissions) {
        // The type of object is tested inside the loop, so with no permissions any object, even
        // null, returns false; otherwise an argument that is neither Activity nor Fragment throws
        // on the first permission.
        for (String permission : permissions) {
            if (object instanceof Activity) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) object), permission)) {
                    return true;
                }
            } else if (object instanceof Fragment) {
                if (((Fragment) object).shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            } else {
                throw new RuntimeException("the object must be Activity or Fragment");
            }
        }
        return false;
    }

    public static void openPermissionSettings(Activity activity) {
        try {
            //下面这种方式是直接跳转到当前应用的设置界面。
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI with this app's package name selects its own details page instead
            // of the list of all apps.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // NEW_TASK starts settings in its own task, NO_HISTORY drops it from the back stack
            // once the user leaves, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            activity.startActivity(intent);
        } catch (Throwable e) {
            // Any failure, such as no activity handling the intent, is logged and not rethrown, so
            // callers get no signal that the screen did not open.
            Timber.e(e);
        }
    }
}
