package com.mirotix.ynmessager.app;

import android.Manifest;

/** Runtime permissions the screens ask for. */
public class Const {

    /** Asked on the first launch: storage for files and avatars, phone state for the device key. */
    public static final String[] PERMISSION_FIRST_CHECK_PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /** Asked before taking a photo for an attachment. */
    public static final String[] PERMISSION_TAKE_PHOTO = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
