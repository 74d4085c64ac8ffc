/*
 * Renders a meeting-room row. On each bind it reads the LiveRoomItem from the TreeNode and fills
 * in the room and area names, a tag cloud of capacity and devices, and a timeline of the room's
 * meetings. The time given to the constructor is kept for the binder's lifetime. It is passed to
 * TimeUtil together with each meeting's start and end to build the timeline points, so every row
 * bound by one binder is measured against the same moment.
 */
package com.mirotix.ynmessager.module.live.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.LiveAddressMenuInfo;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem;
import com.mirotix.ynmessager.module.live.item.Point;
import com.mirotix.ynmessager.module.live.item.TreeNode;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.view.TimeSeek;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudView;
import com.mirotix.ynmessager.view.tagCloudView.TagItem;

import java.util.ArrayList;
import java.util.List;

public class LiveAddressBinder extends TreeViewBinder<LiveAddressBinder.ViewHolder> {

    /**
     * Reference time passed to TimeUtil.getLiveAddressPoint for every meeting; it is set once in
     * the constructor and never refreshed.
     */
    private String now_time;

    public LiveAddressBinder(String now_time) {
        this.now_time = now_time;
    }

    @Override
    public LiveAddressBinder.ViewHolder provideViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        LiveRoomItem item = (LiveRoomItem) node.getContent();
        holder.address_name.setText(item.getRoomName());
        holder.address_ddress.setText(item.getAreaName());
        // 设备
        List<String> deviceNameList = item.getDeviceNameList();
        // The capacity tag is added only when at least one device exists, so a room with no
        // devices shows no tags at all.
        if (deviceNameList != null && deviceNameList.size() > 0) {
            holder.mTagCloudView.setVisibility(View.VISIBLE);
            List<TagItem> addressInfoList = new ArrayList<>();
            TagItem tagItem = new TagItem();
            // Capacity comes first, then the device names in list order; for example, capacity 20
            // with devices A and B gives the tags 20人, A, B.
            tagItem.setValue(item.getCapacity() + "人");
            addressInfoList.add(tagItem);
            for (String name : deviceNameList) {
                tagItem = new TagItem();
                tagItem.setValue(name);
                addressInfoList.add(tagItem);
            }
            holder.mTagCloudView.setTags(addressInfoList);

        } else {
            holder.mTagCloudView.setVisibility(View.GONE);
        }


        List<LiveAddressMenuInfo> mettingList = item.getMettingList();
        if (mettingList != null && mettingList.size() > 0) {
            holder.live_address_info.setVisibility(View.VISIBLE);
            List<Point> list = new ArrayList<>();
            Point point;
            // Builds one Point per meeting, in the same order as the meeting list.
            for (LiveAddressMenuInfo info : mettingList) {
                point = TimeUtil.getLiveAddressPoint(info.getMettingStartTime(), info.getMettingEndTime(), now_time);
                list.add(point);
            }
            holder.mTimeSeek.setList(list);

        } else {
            // Clears the timeline's points as well as hiding its container, so no points from an
            // earlier bind of this holder remain.
            holder.mTimeSeek.clearList();
            holder.live_address_info.setVisibility(View.GONE);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_address;
    }


    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;

        private TextView address_name;

        private TextView address_ddress;

        private TagCloudView mTagCloudView;

        private TimeSeek mTimeSeek;

        private View live_address_info;

        public ViewHolder(View rootView) {
            super(rootView);
            this.address_name = (TextView) rootView.findViewById(R.id.address_name);
            this.address_ddress = (TextView) rootView.findViewById(R.id.address_ddress);
            this.mTagCloudView = (TagCloudView) rootView.findViewById(R.id.address_info);
            this.live_address_info = rootView.findViewById(R.id.live_address_info);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.ivArrow);
            this.mTimeSeek = (TimeSeek) rootView.findViewById(R.id.time_seek);

        }

        public ImageView getIvArrow() {
            return ivArrow;
        }


    }
}
