package com.mirotix.ynmessager.module.live.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.module.live.item.TreeNode;

import java.util.List;

/**
 * The rooms of a day with their bookings under them: only a room's row (a root) goes to the
 * listener, which books it; a booking's row does nothing.
 */
public class LiveAddressTreeViewAdapter extends TreeViewAdapter {

    public LiveAddressTreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        super(nodes, viewBinders);
    }

    @Override
    protected void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && getDisplayNodes().get(position).getParent() == null) {
            super.onRowClick(holder);
        }
    }
}
