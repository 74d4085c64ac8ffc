/*
 * Lists strings in alternating whitesmoke and white rows. It shows a checked box only on the row
 * whose layout position equals the selected index, which makes it a single-choice list; -1 selects
 * nothing.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;

public class ReceiveTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectIndex = -1;

    /**
     * Set in the constructor and used for color lookups; it hides the base adapter's field of the
     * same name.
     */
    private Context mContext;

    public ReceiveTypeAdapter(Context mContext) {
        super(R.layout.item_trans_receive_content2, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.whitesmoke));
        } else {
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.select_org_name, String.format("%s", item));
        if(selectIndex == helper.getLayoutPosition()){
            helper.setVisible(R.id.select_org_box, true);
            helper.setChecked(R.id.select_org_box, true);
        }else{
            helper.setVisible(R.id.select_org_box, false);
        }
    }

    /**
     * Only stores the index; the checked row moves once the caller notifies the adapter.
     */
    public void setSelecIndex(int i){
        this.selectIndex = i;
    }

}
