/*
 * Looks up the version name the package manager records for this app's own package.
 */
package com.mirotix.ynmessager.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed app's version. */
public class APKVersionCodeUtils {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup yields "" instead of throwing.
            return "";
        }
    }
}
