package com.mirotix.ynmessager.util;

import java.nio.charset.StandardCharsets;

/** The password form the login rule request takes: Base64 of its UTF-8 bytes. */
public class Base64PasswordUtil {

    public static String encode(String password) {
        return android.util.Base64.encodeToString((password == null ? "" : password).getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
