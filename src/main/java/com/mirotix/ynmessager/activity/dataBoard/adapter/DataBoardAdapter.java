/*
 * Binds each DataBoard to a grid cell showing its name and a mipmap icon chosen by the item's icon
 * type. The type passed at construction decides whether the recommend and watch badges follow each
 * item's flags or stay hidden.
 */
package com.mirotix.ynmessager.activity.dataBoard.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;

import java.util.List;

public class DataBoardAdapter extends BaseQuickAdapter<DataBoard, BaseViewHolder> {

    private Context mContext;
    private String packetName;


    private int type;//type == 2 时显示推荐与关注标志

    public DataBoardAdapter(Context context, List<DataBoard> data, int type) {
        super(R.layout.item_data_board_list, data);
        this.mContext = context;
        this.type = type;
        // The package name is cached once, because every bind resolves the icon by name within
        // this package.
        packetName = mContext.getPackageName();
    }


    @Override
    protected void convert(BaseViewHolder helper, DataBoard item) {

        // The icon is found by name, so an icon type of 5 resolves to the mipmap named kanban_5.
        helper.setImageResource(R.id.data_board_image, mContext.getResources().getIdentifier("kanban_" + item.getIconType(), "mipmap", packetName));
        helper.setText(R.id.data_board_name, item.getName());

        // setGone with true shows the view and false hides it, so each badge mirrors its flag only
        // when type is 2.
        if (type == 2) {
            if (item.isRecommend()) {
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
