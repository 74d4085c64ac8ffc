/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served by any registry: only the members this app calls. */
package com.chad.library.adapter.base.provider;

import com.chad.library.adapter.base.BaseViewHolder;

/** Draws the rows of one view type for a MultipleItemRvAdapter. */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** The view type this provider draws; must be unique within one adapter. */
    public abstract int viewType();

    /** The row layout inflated for this view type. */
    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
