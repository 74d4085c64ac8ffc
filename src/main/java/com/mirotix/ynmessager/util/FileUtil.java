package com.mirotix.ynmessager.util;

import android.content.Context;

import com.mirotix.ynmessager.app.AppController;

import java.io.File;

/** The app's files on the device. */
public class FileUtil {

    /**
     * The app's folder on external storage (internal storage when there is none), its "download"
     * folder when download is true, and within it the sub-folder given; made when missing.
     */
    public static String getUserSDPath(boolean download, String subDir) {
        Context context = AppController.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (download) {
            dir = new File(dir, "download");
        }
        if (subDir != null && !subDir.isEmpty()) {
            dir = new File(dir, subDir);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
