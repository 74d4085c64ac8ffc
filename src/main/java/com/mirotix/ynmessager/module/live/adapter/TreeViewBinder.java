package com.mirotix.ynmessager.module.live.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.module.live.item.LayoutItemType;
import com.mirotix.ynmessager.module.live.item.TreeNode;

/**
 * Builds and binds the rows of one layout in a TreeViewAdapter: the adapter picks the binder whose
 * getLayoutId equals the node content's.
 */
public abstract class TreeViewBinder<VH extends TreeViewBinder.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
