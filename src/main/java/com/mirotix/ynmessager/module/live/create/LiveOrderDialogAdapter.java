/*
 * Shows a list of strings in layout_live_order_item rows. The row at the position chosen at
 * construction gets a blue background with white text, and every other row gets a white background
 * with a blue border and actionBar_bg text.
 */
package com.mirotix.ynmessager.module.live.create;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;

import java.util.List;

public class LiveOrderDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The default of -1 matches no row because layout positions start at 0, so passing -1
     * highlights nothing.
     */
    private int select_index = -1;
    private Context mContext;

    public LiveOrderDialogAdapter(Context context, List<String> list, int _select_index) {
        super(R.layout.layout_live_order_item, list);
        mContext = context;
        select_index = _select_index;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title, item);

        if (helper.getLayoutPosition() == select_index) {
            helper.setBackgroundRes(R.id.title, R.drawable.background_blue);
            helper.setTextColor(R.id.title, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.title, R.drawable.background_whitesolid_bluestroke_cornor);
            helper.setTextColor(R.id.title, mContext.getResources().getColor(R.color.actionBar_bg));
        }
    }
}
