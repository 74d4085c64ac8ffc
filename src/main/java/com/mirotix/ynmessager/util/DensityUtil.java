package com.mirotix.ynmessager.util;

import android.content.Context;

/** Converts dp to pixels for the screen's density. */
public class DensityUtil {

    /** The pixels of dpValue dp, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
