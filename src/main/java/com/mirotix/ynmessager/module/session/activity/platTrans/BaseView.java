/*
 * Contract for a view that can show and hide a loading indicator.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

public interface BaseView<T> {
    /**
     * 显示加载
     */
    void showProgress();
    /**
     * 隐藏加载
     */
    void hideProgress();
}
