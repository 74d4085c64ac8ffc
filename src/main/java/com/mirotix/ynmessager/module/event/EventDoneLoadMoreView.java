/*
 * Supplies the load-more footer layout and the ids of its loading, failed and finished child
 * views, which LoadMoreView switches between as loading proceeds.
 */
package com.mirotix.ynmessager.module.event;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.mirotix.ynmessager.R;

public class EventDoneLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.done_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }//加载更多view

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }//加载失败view

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }//加载完成view

}
