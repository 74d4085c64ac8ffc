package com.mirotix.ynmessager.module.Splash;

import com.mirotix.ynmessager.app.AppController;

import java.io.File;

/** Where the splash images are cached on the device, one file per index. */
public class SaveImageAsyncTask {

    public static String localImagePath(int index) {
        return new File(AppController.getInstance().getFilesDir(), "splash/splash_" + index + ".png").getAbsolutePath();
    }

    public static boolean hasImage(int index) {
        return new File(localImagePath(index)).isFile();
    }
}
