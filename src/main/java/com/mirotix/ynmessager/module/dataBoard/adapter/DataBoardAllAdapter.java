/*
 * Renders a sectioned grid in which header entries show a bold group title and content entries
 * each show one DataBoard carried in MySection.t. A board with image_type 0 gets its named mipmap
 * icon, recommend and watch badges driven by its flags, and its name in the event text colour. Any
 * other image_type hides the icon background and shows the board's error hint in gray instead.
 */
package com.mirotix.ynmessager.module.dataBoard.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.view.MySection;

import java.util.List;

public class DataBoardAllAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    private String packetName;
    private Context mContext;

    /**
     * The raw data list is expected to hold MySection entries, and the caller supplies both layout
     * ids, as DataBoardAllFragment does with its content and head layouts.
     */
    public DataBoardAllAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        mContext = context;
        packetName = context.getPackageName();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setTypeface(R.id.head_title, Typeface.DEFAULT_BOLD);
        helper.setText(R.id.head_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {

        DataBoard dataBoard = item.t;
        // DataBoardAllFragment sets image_type to 0 on every board it adds, so its rows take this
        // branch.
        if (dataBoard.getImage_type()==0) {
            helper.setGone(R.id.view_bg, true);

            int id = mContext.getResources().getIdentifier("kanban_" + dataBoard.getIconType(), "mipmap", packetName);
            helper.setImageResource(R.id.content_image, id);
            if (dataBoard.isRecommend()) {
                helper.setGone(R.id.item_data_recommend, true);
            } else {
                helper.setGone(R.id.item_data_recommend, false);
            }
            if (dataBoard.getIsWatch()) {
                helper.setGone(R.id.item_data_watch, true);
            } else {
                helper.setGone(R.id.item_data_watch, false);
            }

            helper.setText(R.id.content_name, dataBoard.getName());
            helper.setTextColor(R.id.content_name, mContext.getResources().getColor(R.color.event_text_color));
        } else {
            helper.setGone(R.id.view_bg, false);
            helper.setText(R.id.content_name, dataBoard.getErrorHint());
            helper.setTextColor(R.id.content_name, mContext.getResources().getColor(R.color.gray));
        }

    }
}
