/* Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), served by no registry: only the members this app calls; events are kept in memory and logged, nothing is sent. */
package org.piwik.sdk.extra;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.piwik.sdk.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/** Records an app-download event: the package, its version and the extra identifier, if any. */
public class DownloadTracker {
    private final Tracker tracker;

    public DownloadTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void trackNewAppDownload(Extra extra) {
        Context context = tracker.getContext();
        Map<String, String> event = new LinkedHashMap<>();
        event.put("type", "download");
        event.put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            event.put("versionCode", String.valueOf(info.versionCode));
            event.put("versionName", info.versionName);
        } catch (Exception e) {
            event.put("versionCode", "unknown");
        }
        String identifier = extra == null ? null : extra.buildExtraIdentifier();
        if (identifier != null) event.put("identifier", identifier);
        tracker.track(event);
    }

    /** Extra text that tells one download of the app from another. */
    public abstract static class Extra {
        /** The identifier, or null when none can be made. */
        public abstract String buildExtraIdentifier();

        /** The MD5 checksum (lowercase hex) of the installed APK file. */
        public static class ApkChecksum extends Extra {
            private final Context context;

            public ApkChecksum(Context context) {
                this.context = context;
            }

            @Override
            public String buildExtraIdentifier() {
                try {
                    File apk = new File(context.getPackageCodePath());
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    try (InputStream in = new FileInputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) md5.update(buffer, 0, n);
                    }
                    StringBuilder hex = new StringBuilder();
                    for (byte b : md5.digest()) hex.append(String.format("%02x", b & 0xff));
                    return hex.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }
}
