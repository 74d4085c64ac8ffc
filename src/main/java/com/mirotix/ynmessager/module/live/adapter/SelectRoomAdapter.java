package com.mirotix.ynmessager.module.live.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.module.live.item.LiveRoomItem2;
import com.mirotix.ynmessager.module.live.item.TreeNode;

import java.util.List;

/**
 * The rooms free or taken in a time range, with the conflicting bookings under a taken room: a
 * tap on a room's row or its check box selects or unselects it before the listener hears of it;
 * the row's tap also shows or hides its conflicts.
 */
public class SelectRoomAdapter extends TreeViewAdapter {

    public SelectRoomAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        super(nodes, viewBinders);
    }

    @Override
    protected void onCheckBoxClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            LiveRoomItem2 room = (LiveRoomItem2) getDisplayNodes().get(position).getContent();
            room.setSelect(!room.isSelect());
            notifyItemChanged(position);
        }
        super.onCheckBoxClick(holder);
    }

    @Override
    protected void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && getDisplayNodes().get(position).getContent() instanceof LiveRoomItem2) {
            onCheckBoxClick(holder);
        }
        super.onRowClick(holder);
    }
}
