/*
 * Presenter contract with a single no-argument start method and no result.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

public interface BasePresenter {

    void start();

}
