/*
 * Contract for a presenter whose work begins when start is called.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

public interface BasePresenter {
    /**
     * 逻辑开始执行
     */
    void start();
}
