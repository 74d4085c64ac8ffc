/*
 * Single-choice list of strings. Rows alternate between whitesmoke and white backgrounds by layout
 * position. Only the row at selectIndex shows a checked box; the initial -1 shows none.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;

public class ReceiveTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectIndex = -1;
    private Context mContext;
    public ReceiveTypeAdapter(Context context) {
        super(R.layout.item_trans_receive_content2,null);
        // Colour lookups in convert use this context.
        this.mContext =context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.whitesmoke));
        } else {
            helper.setBackgroundColor(R.id.hole_bg, mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.select_org_name, String.format("%s",item));
        if(selectIndex==helper.getLayoutPosition()) {
            helper.setVisible(R.id.select_org_box,true);
            helper.setChecked(R.id.select_org_box,true);
        }else {
            helper.setVisible(R.id.select_org_box,false);
        }

    }

    /**
     * Only stores the index. The adapter has to be refreshed afterwards for the check box to move.
     */
    public void setSelecIndex(int num) {
        selectIndex = num;
    }
}
