package com.mirotix.ynmessager.module.session.activity.treeview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.module.live.item.LayoutItemType;

/**
 * Builds and fills the rows of one layout of the receivers' tree; the adapter picks the binder whose
 * layout is the node content's.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
