/*
 * Renders a sectioned grid in which header rows show a group title in bold and content rows show a
 * DataBoard. A content row with image type 0 is drawn as a full tile with its icon, recommend and
 * watch badges, and name. Any other image type hides the background view and shows the item's
 * error hint in gray in place of the name.
 */
package com.mirotix.ynmessager.activity.dataBoard.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.view.MySection;

import java.util.List;

public class DataBoardAllAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    private Context mContext;
    private String packetName;

    public DataBoardAllAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.mContext = context;
        packetName = context.getPackageName();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setTypeface(R.id.head_title, Typeface.DEFAULT_BOLD);
        helper.setText(R.id.head_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        // Content rows carry their DataBoard in the section's t field, while header rows go to
        // convertHead.
        DataBoard dataBoard = item.t;
        // Image type 0 is the only value that draws a full tile; DataBoardAllFragment sets it on
        // every item it adds.
        if (dataBoard.getImage_type() == 0) {
            helper.setGone(R.id.view_bg, true);
            helper.setImageResource(R.id.content_image, mContext.getResources().getIdentifier("kanban_" + dataBoard.getIconType(), "mipmap", packetName));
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
            // The name colour is set on every bind, so a reused holder that last showed a gray
            // hint gets the normal text colour back.
            helper.setTextColor(R.id.content_name, mContext.getResources().getColor(R.color.event_text_color));
        } else {
            helper.setGone(R.id.view_bg, false);
            helper.setText(R.id.content_name, dataBoard.getErrorHint());
            helper.setTextColor(R.id.content_name, mContext.getResources().getColor(R.color.gray));
        }
    }
}
