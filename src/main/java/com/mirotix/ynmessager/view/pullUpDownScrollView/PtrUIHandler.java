/*
 * Receives each stage of a PtrFrameLayout refresh: reset, prepare, begin and complete. It also
 * receives position updates that carry the touch state, a status byte and the indicator.
 */
package com.mirotix.ynmessager.view.pullUpDownScrollView;

public interface PtrUIHandler {

    void onUIReset(final PtrFrameLayout frame);

    void onUIRefreshPrepare(final PtrFrameLayout frame);

    void onUIRefreshBegin(final PtrFrameLayout frame);

    void onUIRefreshComplete(final PtrFrameLayout frame);

    void onUIPositionChange(final PtrFrameLayout frame, final boolean isUnderTouch, final byte status, final PtrIndicator ptrIndicator);
}
