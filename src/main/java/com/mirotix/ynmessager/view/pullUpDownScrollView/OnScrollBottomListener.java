/*
 * Callback that is notified when scrolled content reaches its bottom.
 */
package com.mirotix.ynmessager.view.pullUpDownScrollView;

public interface OnScrollBottomListener {
    public void onScorllBootom();
}
