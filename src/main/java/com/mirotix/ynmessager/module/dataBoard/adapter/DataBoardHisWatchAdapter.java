/*
 * Lists DataBoard items with an icon and a name, plus a checkbox for multi-select editing. While
 * the change flag is on, every row shows its checkbox ticked from the board's select flag, and
 * checkbox taps go to the adapter's child-click listener. While it is off, the checkbox is hidden
 * and not wired.
 */
package com.mirotix.ynmessager.module.dataBoard.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;

import java.util.List;

public class DataBoardHisWatchAdapter extends BaseQuickAdapter<DataBoard, BaseViewHolder> {

    private Context mContext;
    private boolean isChange = false;

    private String packetName;


    public DataBoardHisWatchAdapter(Context context, List<DataBoard> data) {
        super(R.layout.item_data_board_select, data);

        mContext = context;
        packetName = context.getPackageName();

    }

    /**
     * Only stores the flag, so rows already on screen keep their old checkbox state until the
     * caller notifies the adapter to rebind them.
     */
    public void setChange(boolean change) {
        isChange = change;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBoard item) {

        helper.setText(R.id.data_board_name, item.getName());

        int id = mContext.getResources().getIdentifier("kanban_" + item.getIconType(), "mipmap", packetName);

        helper.setImageResource(R.id.content_image, id);

        if (isChange) {
            helper.setGone(R.id.data_board_checkbox, true);
            if (item.isSelect()) {
                helper.setChecked(R.id.data_board_checkbox, true);
            } else {
                helper.setChecked(R.id.data_board_checkbox, false);
            }

            helper.addOnClickListener(R.id.data_board_checkbox);

        } else {
            helper.setGone(R.id.data_board_checkbox, false);
        }

    }

}
