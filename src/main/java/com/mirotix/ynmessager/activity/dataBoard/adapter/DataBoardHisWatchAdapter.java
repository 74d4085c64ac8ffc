/*
 * Lists DataBoard items with their icon and name. In change mode each row also gets a checkbox
 * that reflects the item's select flag. Checkbox taps are registered as child clicks, so the
 * owning screen handles toggling through the adapter's child-click listener.
 */
package com.mirotix.ynmessager.activity.dataBoard.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.DataBoard;

import java.util.List;

public class DataBoardHisWatchAdapter extends BaseQuickAdapter<DataBoard, BaseViewHolder> {

    private boolean isChange = false;
    private Context mContext;
    private String packetName;

    public DataBoardHisWatchAdapter(Context context, @Nullable List<DataBoard> data) {
        super(R.layout.item_data_board_select, data);
        this.mContext = context;

        packetName = mContext.getPackageName();
    }

    /**
     * This only stores the mode, so rows that are already bound keep their old checkbox state
     * until the adapter is notified and rebinds them.
     */
    public void setChange(boolean change) {
        isChange = change;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBoard item) {
        helper.setText(R.id.data_board_name, item.getName());

        helper.setImageResource(R.id.content_image, mContext.getResources().getIdentifier("kanban_" + item.getIconType(), "mipmap", packetName));

        if (isChange) {

            helper.setGone(R.id.data_board_checkbox, true);

            if (item.isSelect()) {
                helper.setChecked(R.id.data_board_checkbox, true);
            } else {
                helper.setChecked(R.id.data_board_checkbox, false);
            }
            helper.addOnClickListener(R.id.data_board_checkbox);
        } else {
            // Outside change mode the checkbox is hidden and no child click is registered for it.
            helper.setGone(R.id.data_board_checkbox, false);
        }

    }
}
