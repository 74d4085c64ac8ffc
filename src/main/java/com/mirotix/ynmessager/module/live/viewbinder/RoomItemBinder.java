/*
 * Binds a tree node that holds a LiveAddressRoomInfo to a conflict row. The row shows the clashing
 * meeting's time range, its subject, and its creator with a phone number. The ViewHolder finds the
 * three text views once in the layout returned by getLayoutId.
 */
package com.mirotix.ynmessager.module.live.viewbinder;

import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.LiveAddressRoomInfo;
import com.mirotix.ynmessager.module.live.item.TreeNode;
import com.mirotix.ynmessager.util.TimeUtil;

public class RoomItemBinder extends TreeViewBinder<RoomItemBinder.ViewHolder> {


    @Override
    public RoomItemBinder.ViewHolder provideViewHolder(View itemView) {
        return new RoomItemBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(RoomItemBinder.ViewHolder holder, int position, TreeNode node) {
        // Nodes routed here must carry a LiveAddressRoomInfo, or the cast throws.
        LiveAddressRoomInfo roomItem = (LiveAddressRoomInfo) node.getContent();
        // The start time is shown exactly as stored, while the end time is reformatted through
        // TimeUtil to HH:mm, so only its hour and minute appear.
        holder.conflict_time_dia.setText(String.format("%s 至 %s(时间冲突)",roomItem.getMettingStartTime(), TimeUtil.getDateByDateStr(roomItem.getMettingEndTime(),"HH:mm")));
        holder.conflict_address_dia.setText(roomItem.getSubject());
        // Creator name and phone number are joined directly after the label, with no separator
        // between them.
        holder.conflict_man_dia.setText(String.format("发起人：%s%s",roomItem.getCreatorAndOrgName(),roomItem.getPhoneNum()));


    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_live_room_conflict_item;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private TextView conflict_time_dia;
        private TextView conflict_address_dia;
        private TextView conflict_man_dia;

        public ViewHolder(View rootView) {
            super(rootView);
            this.conflict_time_dia = (TextView) rootView.findViewById(R.id.conflict_time_dia);
            this.conflict_address_dia = (TextView) rootView.findViewById(R.id.conflict_address_dia);
            this.conflict_man_dia = (TextView) rootView.findViewById(R.id.conflict_man_dia);
        }
    }
}
