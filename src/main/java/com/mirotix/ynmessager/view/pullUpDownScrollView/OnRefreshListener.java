/*
 * Pull-to-refresh callbacks: one decides whether a refresh may start, the other starts it.
 */
package com.mirotix.ynmessager.view.pullUpDownScrollView;

import android.view.View;

public interface OnRefreshListener {

    void onRefreshBegin(final PtrFrameLayout frame);

    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
