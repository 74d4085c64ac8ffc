/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.library), a device face SDK served by no registry: only the members this app calls; it detects nothing. */
package com.baidu.idl.face.library.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap as a JPEG (quality 100), Base64-encoded without line breaks; null for a null bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
