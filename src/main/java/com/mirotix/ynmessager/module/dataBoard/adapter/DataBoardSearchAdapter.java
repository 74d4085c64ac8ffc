/*
 * Binds each search result DataBoard to a row showing its name and an icon found in the app's
 * mipmap resources under "kanban_" plus the board's icon type.
 */
package com.mirotix.ynmessager.module.dataBoard.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;

import java.util.List;

public class DataBoardSearchAdapter extends BaseQuickAdapter<DataBoard, BaseViewHolder> {

    private Context mContext;

    private int type;
    private String packetName;


    public DataBoardSearchAdapter(Context context, List<DataBoard> data, int type) {
        super(R.layout.item_data_board_search_list, data);

        mContext = context;
        this.type = type;
        packetName = context.getPackageName();

    }

    @Override
    protected void convert(BaseViewHolder helper, DataBoard item) {

        // getIdentifier resolves the name at runtime and returns 0 when no drawable by that name
        // exists.
        int id = mContext.getResources().getIdentifier("kanban_" + item.getIconType(), "mipmap", packetName);

        helper.setImageResource(R.id.data_board_image, id);
        helper.setText(R.id.data_board_name, item.getName());

    }

}
