/*
 * Binds each TvVideoItem in a programme list to one row of the item_tv_board_list layout, showing
 * the name, the start-to-end time and a state style chosen by the item's type. The base adapter
 * calls convert for each row it shows. The context passed to the constructor is used only to look
 * up colour resources during binding.
 */
package com.mirotix.ynmessager.module.netTvStation.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.netTvStation.constants.TvVideoItem;

import java.util.List;

/**
 * 节目单
 */

public class TvInfoAdapter extends BaseQuickAdapter<TvVideoItem, BaseViewHolder> {


    /**
     * Kept for colour lookups, which run on every bind in convert.
     */
    private Context mContext;

    public TvInfoAdapter(Context context, List<TvVideoItem> list) {
        // The base adapter inflates this layout for every row, and the given list becomes its
        // data.
        super(R.layout.item_tv_board_list, list);
        mContext = context;
    }

    /**
     * Each type sets the typeface, icon, state visibility and colours, so a recycled row does not
     * keep the previous entry's style.
     */
    @Override
    protected void convert(BaseViewHolder helper, TvVideoItem item) {
        // The name and time are set for every type before the switch, so only the styling depends
        // on the type.
        helper.setText(R.id.tv_info_name, item.getName());
        // Shows the time as start and end joined by a dash, for example "08:00-09:00".
        helper.setText(R.id.tv_info_time, String.format("%s-%s", item.getStartTime(), item.getEndTime()));

        // Type 1 is playing now (bold, checked icon, action bar colour), and 2 is upcoming (hint
        // colour). Types -1 and 3 hide the state label. Any other value changes nothing.
        switch (item.getType()) {
            // Type -1 matches type 3, except that the name here is black rather than the common
            // text colour.
            case -1:
                helper.setTypeface(R.id.tv_info_name, Typeface.DEFAULT);
                helper.setTypeface(R.id.tv_info_state, Typeface.DEFAULT);
                helper.setImageResource(R.id.tv_info_image, R.mipmap.event_todo_uncheck);
                // Only the label's visibility changes here, so any state text from an earlier bind
                // stays in the view but is not shown.
                helper.setVisible(R.id.tv_info_state, false);
                helper.setTextColor(R.id.tv_info_name, mContext.getResources().getColor(R.color.black));

                break;
            case 1:
                // Type 1 is the only case that makes both the name and the state label bold.
                helper.setTypeface(R.id.tv_info_name, Typeface.DEFAULT_BOLD);
                helper.setTypeface(R.id.tv_info_state, Typeface.DEFAULT_BOLD);
                helper.setImageResource(R.id.tv_info_image, R.mipmap.event_todo_check);
                helper.setVisible(R.id.tv_info_state, true);
                helper.setText(R.id.tv_info_state, "正在播放");
                helper.setTextColor(R.id.tv_info_state, mContext.getResources().getColor(R.color.actionBar_bg));
                // The name takes the same action bar colour as the label, which sets the playing
                // row apart from the black or common-coloured names of the other types.
                helper.setTextColor(R.id.tv_info_name, mContext.getResources().getColor(R.color.actionBar_bg));
                break;
            case 2:
                helper.setTypeface(R.id.tv_info_name, Typeface.DEFAULT);
                helper.setTypeface(R.id.tv_info_state, Typeface.DEFAULT);
                helper.setImageResource(R.id.tv_info_image, R.mipmap.event_todo_uncheck);
                helper.setVisible(R.id.tv_info_state, true);
                helper.setText(R.id.tv_info_state, "即将播放");
                // An upcoming entry gets a hint-coloured label, and its name goes back to black in
                // case the row was last bound as a playing entry.
                helper.setTextColor(R.id.tv_info_state, mContext.getResources().getColor(R.color.common_hint_text_color));
                helper.setTextColor(R.id.tv_info_name, mContext.getResources().getColor(R.color.black));
                break;
            case 3:
                helper.setTypeface(R.id.tv_info_name, Typeface.DEFAULT);
                helper.setTypeface(R.id.tv_info_state, Typeface.DEFAULT);
                helper.setImageResource(R.id.tv_info_image, R.mipmap.event_todo_uncheck);
                helper.setVisible(R.id.tv_info_state, false);
                // Type 3 is the only case that gives the name the common text colour.
                helper.setTextColor(R.id.tv_info_name, mContext.getResources().getColor(R.color.common_text_color));
                break;
        }


    }


}
