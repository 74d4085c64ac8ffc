/*
 * Renders one meeting row. On each bind it reads the LiveAddressMenuInfo from the TreeNode and
 * writes four values into the text views of item_live_address_item: the time range, the subject,
 * the creator with organisation, and the phone number.
 */
package com.mirotix.ynmessager.module.live.viewbinder;

import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.LiveAddressMenuInfo;
import com.mirotix.ynmessager.module.live.item.TreeNode;
import com.mirotix.ynmessager.util.TimeUtil;

public class LiveAddressItemBinder extends TreeViewBinder<LiveAddressItemBinder.ViewHolder> {

    @Override
    public LiveAddressItemBinder.ViewHolder provideViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        LiveAddressMenuInfo content = (LiveAddressMenuInfo) node.getContent();


        // When compare_date returns false, the format depends on the day. Start and end on the
        // same day give an HH:mm-HH:mm range, for example 09:00-10:30. Different days give the
        // start time, then on a new line the estimated hours from TimeUtil.getBetweenHout.
        if(!TimeUtil.compare_date(content.getMettingStartTime(), content.getMettingEndTime())){
            if(TimeUtil.isSameYearAndMonthAndDay2(content.getMettingStartTime(), content.getMettingEndTime())){
                holder.add_item_time.setText(String.format("%s-%s", TimeUtil.getDateByDateStr(content.getMettingStartTime(), "HH:mm"), TimeUtil.getDateByDateStr(content.getMettingEndTime(), "HH:mm")));
            }else {
                holder.add_item_time.setText(String.format("%s开始\n(预计%s小时)", TimeUtil.getDateByDateStr(content.getMettingStartTime(), "HH:mm"), TimeUtil.getBetweenHout(content.getMettingStartTime(), content.getMettingEndTime())));
            }
        }else{
            // When compare_date returns true, the plain HH:mm-HH:mm range is shown without
            // checking the days, so a start of 22:00 and an end of 02:00 appear as 22:00-02:00.
            holder.add_item_time.setText(String.format("%s-%s", TimeUtil.getDateByDateStr(content.getMettingStartTime(), "HH:mm"), TimeUtil.getDateByDateStr(content.getMettingEndTime(), "HH:mm")));
        }

        // The remaining three fields are copied as given, with no formatting.
        holder.add_item_title.setText(content.getSubject());
        holder.add_item_name.setText(content.getCreatorAndOrgName());
        holder.add_item_tel.setText(content.getPhoneNum());

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_address_item;
    }


    public static class ViewHolder extends TreeViewBinder.ViewHolder {

        private TextView add_item_time;

        private TextView add_item_title;

        private TextView add_item_name;

        private TextView add_item_tel;

        public ViewHolder(View rootView) {
            super(rootView);
            this.add_item_time = (TextView) rootView.findViewById(R.id.add_item_time);
            this.add_item_title = (TextView) rootView.findViewById(R.id.add_item_title);
            this.add_item_tel = (TextView) rootView.findViewById(R.id.add_item_tel);
            this.add_item_name = (TextView) rootView.findViewById(R.id.add_item_name);
        }


    }
}
