/*
 * Filters repeated clicks by keeping the last accepted click time in the view's own tag under
 * R.id.last_click_time, so each view has its own timer and the class holds no state.
 */
package com.mirotix.ynmessager.util;

import android.view.View;

import com.mirotix.ynmessager.R;

/**
 * 防止控件多次点击的工具类（短时间内的频繁操作）
 */

public class AntiShakeUtils {
    private static final long INTERNAL_TIME = 1000;

    /**
     * 判定是否需要拦截 此时间可随意变化
     *
     * @param view view
     * @return Boolean 返回是否是无效点击,是true,否 false
     */
    public static boolean isInvalidClick(View view) {
        return isInvalidClick(view, INTERNAL_TIME);
    }

    public static boolean isInvalidClick(View view, long interval) {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        Object tag = view.getTag(R.id.last_click_time);
        if (tag == null) {
            view.setTag(R.id.last_click_time, currentTime);
        } else {
            long lastClickTime = (long) tag;
            // Only accepted clicks refresh the stored time; with a 1000 ms interval, clicks at 0,
            // 600 and 1100 ms come out valid, invalid, valid, because 1100 is measured from 0.
            if (currentTime - lastClickTime < interval) {
                flag = true;
            }
            if (!flag) {
                view.setTag(R.id.last_click_time, currentTime);
            }
        }
        return flag;
    }
}
