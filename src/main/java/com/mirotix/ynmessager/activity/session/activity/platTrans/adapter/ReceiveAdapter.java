/*
 * Shows plain strings with row backgrounds that alternate by layout position: whitesmoke on even
 * positions and white on odd ones.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;

public class ReceiveAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectIndex = -1;

    public ReceiveAdapter() {
        // Starts with no data; rows come from data set on the adapter later.
        super(R.layout.item_trans_receive_content,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.whitesmoke));
        } else {
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.white));
        }
        // String.format with %s turns a null item into the text "null" instead of throwing.
        helper.setText(R.id.select_org_name,  String.format("%s",item));


    }

    public void setSelecIndex(int num) {
        selectIndex = num;
    }
}
