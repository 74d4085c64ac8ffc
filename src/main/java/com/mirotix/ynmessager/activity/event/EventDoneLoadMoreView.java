/*
 * Gives a BaseQuickAdapter list its load-more footer: the layout plus the ids of the loading,
 * failed and ended child views that LoadMoreView switches between.
 */
package com.mirotix.ynmessager.activity.event;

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
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
