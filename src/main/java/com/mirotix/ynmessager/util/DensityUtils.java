package com.mirotix.ynmessager.util;

import android.content.Context;

/** Converts dp to pixels for the screen's density (the name the record-video and live views use). */
public class DensityUtils {

    /** The pixels of dpVal dp, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dpVal) {
        return DensityUtil.dip2px(context, dpVal);
    }
}
