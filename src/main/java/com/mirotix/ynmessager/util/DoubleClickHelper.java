package com.mirotix.ynmessager.util;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 防止动作快速连续点击处理。默认防重复时间间隔1s
 * 原理：click()后开启一个Observable， 发射一个但事件。
 *          之后的间隔1s的链接全部被过滤掉，不触发onNext()
 */

public class DoubleClickHelper {
    private static final int windowDuration = 1;// 1s

    private DoubleClickHelper() {

    }

    /**
     * 使用rx操作符实现View防连续点击
     *
     * @param v      需要操作的view
     * @param action 点击view之后的操作 Runnable
     */
    public static void click(View v, final Runnable action) {
        click(v, action, windowDuration);
    }

    /**
     * 使用rx操作符实现View防连续点击
     *
     * @param v      需要操作的view
     * @param action 点击view之后的操作 Runnable
     */
    public static void click(View v, final Runnable action, int duration) {
        if (v == null || action == null) return;
        Observable.create(new ClickObservable(v))
                .throttleFirst(duration, TimeUnit.SECONDS)
                .subscribe(o -> action.run());
    }

    /**
     * 使用rx操作符实现View防连续点击
     *
     * @param v      需要操作的view
     * @param action 点击view的操作回调 OnClickListener
     */
    public static void click(View v, final View.OnClickListener action) {
        click(v, action, windowDuration);
    }

    /**
     * 使用rx操作符实现View防连续点击
     *
     * @param v      需要操作的view
     * @param action 点击view的操作回调 OnClickListener
     */
    public static void click(View v, final View.OnClickListener action, int duration) {
        if (v == null || action == null) return;
        Observable.create(new ClickObservable(v))
                .throttleFirst(duration, TimeUnit.SECONDS)
                .subscribe(o -> action.onClick(v));
    }
}
