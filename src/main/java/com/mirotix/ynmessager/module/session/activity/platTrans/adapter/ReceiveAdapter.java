/*
 * Shows plain strings in alternating row colors: even layout positions are whitesmoke and odd ones
 * white. Each string is shown as it is.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;

public class ReceiveAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectIndex = -1;

    public ReceiveAdapter() {
        super(R.layout.item_trans_receive_content, null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        if (helper.getLayoutPosition() % 2 == 0) {
            // mContext here is the base adapter's field, since this class declares none.
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.whitesmoke));
        } else {
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.select_org_name, String.format("%s", item));
    }

    /**
     * Stores the index passed in; convert in this class does not read it.
     */
    public void setSelecIndex(int i){
        this.selectIndex = i;
    }

}
