/*
 * Generic view contract that lets a caller show or hide a progress indicator.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

public interface BaseView<T> {

    void hideProgress();

    void showProgress();

}
