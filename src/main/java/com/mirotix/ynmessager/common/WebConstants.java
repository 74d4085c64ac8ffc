/*
 * Holds three string constants naming window-scoped functions in "window.name" form.
 */
package com.mirotix.ynmessager.common;

/**
 * 方法常量类
 */
public class WebConstants {
    public static final String WINDOW_HISTORYBACK = "window.historyBack";
    public static final String WINDOW_PAYBYWX = "window.payByWx";
    public static final String WINDOW_RECPOSITION = "window.recPosition";
}
