/*
 * Binds search results as rows showing each DataBoard's name and its mipmap icon, found by the
 * name kanban_ plus the icon type within the app's own package.
 */
package com.mirotix.ynmessager.activity.dataBoard.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;

import java.util.List;

public class DataBoardSearchAdapter extends BaseQuickAdapter<DataBoard, BaseViewHolder> {

    private Context mContext;
    private String packetName;


    private int type;

    public DataBoardSearchAdapter(Context context, List<DataBoard> data, int type) {
        super(R.layout.item_data_board_search_list, data);
        this.mContext = context;
        this.type = type;
        // The package name is fetched once here, so binds don't look it up for every row.
        packetName = mContext.getPackageName();
    }


    @Override
    protected void convert(BaseViewHolder helper, DataBoard item) {
        // getIdentifier returns 0 when no mipmap with that name exists in the package.
        helper.setImageResource(R.id.data_board_image, mContext.getResources().getIdentifier("kanban_" + item.getIconType(), "mipmap", packetName));
        helper.setText(R.id.data_board_name, item.getName());
    }
}
