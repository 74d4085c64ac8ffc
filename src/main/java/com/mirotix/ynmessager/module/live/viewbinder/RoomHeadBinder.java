/*
 * Binds a tree node that holds a LiveRoomItem2 to one room row in a tree list. Selection drives
 * both the row background and the check box, and a conflict marker shows when the item's conflict
 * flag is "1". The arrow is hidden on leaf nodes. The ViewHolder looks up each child view once in
 * the layout from getLayoutId, and bindView refills those views on every bind. Capacity and device
 * names appear as tags only when the room has at least one device.
 */
package com.mirotix.ynmessager.module.live.viewbinder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem2;
import com.mirotix.ynmessager.module.live.item.TreeNode;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudView;
import com.mirotix.ynmessager.view.tagCloudView.TagItem;

import java.util.ArrayList;
import java.util.List;

public class RoomHeadBinder extends TreeViewBinder<RoomHeadBinder.ViewHolder> {

    /**
     * Used only to read colors from the app resources while binding.
     */
    private Context mContext;

    public RoomHeadBinder(Context context) {
        this.mContext = context;
    }

    @Override
    public RoomHeadBinder.ViewHolder provideViewHolder(View itemView) {
        return new RoomHeadBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(RoomHeadBinder.ViewHolder holder, int position, TreeNode node) {
        // Nodes routed to this binder must carry a LiveRoomItem2; any other content type fails
        // this cast with ClassCastException.
        LiveRoomItem2 roomItem = (LiveRoomItem2) node.getContent();
        Resources resources = mContext.getResources();
        holder.room_bg.setBackgroundColor(roomItem.isSelect()?resources.getColor(R.color.live_status_before_bg):resources.getColor(R.color.white));
        holder.contact_check_box.setChecked(roomItem.isSelect());
        holder.room_conflit_view.setVisibility(roomItem.getHasConflict().equals("1")?View.VISIBLE:View.GONE);
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf rows and parent rows stay
        // aligned.
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        holder.room_name.setText(roomItem.getRoomName());
        holder.room_ddress.setText(roomItem.getAreaName());
        List<String> deviceList = roomItem.getDeviceNameList();
        if (deviceList != null && deviceList.size() > 0) {
            holder.room_info.setVisibility(View.VISIBLE);
            // The capacity tag always comes first, followed by one tag per device name in list
            // order. For example, capacity 20 with devices [A, B] gives three tags: "20人", "A",
            // "B".
            List<TagItem> mTagItemList = new ArrayList<>();
            TagItem roomCapacity = new TagItem();
            roomCapacity.setValue(roomItem.getCapacity() + "人");
            mTagItemList.add(roomCapacity);
            for (String deviceName : deviceList) {
                TagItem mTagItem = new TagItem();
                mTagItem.setValue(deviceName);
                mTagItemList.add(mTagItem);
            }
            holder.room_info.setTags(mTagItemList);
        } else {
            holder.room_info.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_live_order_room_item;
    }

    /**
     * Caches the row's child views so bindView avoids repeated findViewById lookups.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private View room_bg;
        private CheckBox contact_check_box;
        private TextView room_name;
        private TextView room_ddress;
        private TagCloudView room_info;
        private View room_conflit_view;
        private ImageView ivArrow;

        public ViewHolder(View rootView) {
            super(rootView);
            this.room_bg = rootView.findViewById(R.id.room_bg);
            this.contact_check_box = (CheckBox) rootView.findViewById(R.id.contact_check_box);
            this.room_name = (TextView) rootView.findViewById(R.id.room_name);
            this.room_ddress = (TextView) rootView.findViewById(R.id.room_ddress);
            this.room_info = (TagCloudView) rootView.findViewById(R.id.room_info);
            this.room_conflit_view = rootView.findViewById(R.id.room_conflit_view);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.ivArrow);
        }
    }
}
