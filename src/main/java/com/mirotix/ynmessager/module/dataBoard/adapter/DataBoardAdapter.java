/*
 * Binds each DataBoard to one grid cell: the icon is resolved by name from the board's icon type
 * and the board name is shown. Only when the adapter was built with type 2 do the recommend and
 * watch badges follow the board's own flags; with any other type, such as the 1 that
 * TuiJianFragment passes, both badges stay hidden.
 */
package com.mirotix.ynmessager.module.dataBoard.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;

import java.util.List;

public class DataBoardAdapter extends BaseQuickAdapter<DataBoard, BaseViewHolder> {

    private Context mContext;

    private int type;
    private String packetName;

    public DataBoardAdapter(Context context, List<DataBoard> data, int type) {
        super(R.layout.item_data_board_list, data);

        mContext = context;
        this.type = type;
        packetName = context.getPackageName();

    }

    @Override
    protected void convert(BaseViewHolder helper, DataBoard item) {

        // The drawable is looked up as "kanban_" plus the icon type in this app's mipmap
        // resources, so an icon type of 5 looks for kanban_5.
        int id = mContext.getResources().getIdentifier("kanban_" + item.getIconType(), "mipmap", packetName);

        helper.setImageResource(R.id.data_board_image, id);
        helper.setText(R.id.data_board_name, item.getName());

        if (type == 2) {
            if (item.isRecommend()) {
                // In this adapter library, setGone with true makes the view visible and with false
                // sets it GONE.
                helper.setGone(R.id.item_data_recommend, true);
            } else {
                helper.setGone(R.id.item_data_recommend, false);
            }
            if (item.getIsWatch()) {
                helper.setGone(R.id.item_data_watch, true);
            } else {
                helper.setGone(R.id.item_data_watch, false);
            }
        } else {
            helper.setGone(R.id.item_data_recommend, false);
            helper.setGone(R.id.item_data_watch, false);
        }

    }

}
