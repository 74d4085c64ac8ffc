/*
 * Callback that is run when the next batch of content should be loaded.
 */
package com.mirotix.ynmessager.view.pullUpDownScrollView;

public interface OnLoadMoreListener {
    void loadMore();
}
