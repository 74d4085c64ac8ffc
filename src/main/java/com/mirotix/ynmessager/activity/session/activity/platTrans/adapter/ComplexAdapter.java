/*
 * Shows StuPopItem rows as "name(num)", for example "Class 1(30)". Only the row whose layout
 * position equals selectIndex shows a checked box. The adapter starts with no data, and the
 * initial -1 selects no row.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StuPopItem;

public class ComplexAdapter extends BaseQuickAdapter<StuPopItem, BaseViewHolder> {

    private int selectIndex = -1;

    public ComplexAdapter() {
        super(R.layout.item_section_org_content,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, StuPopItem item) {

        helper.setText(R.id.select_org_name,  String.format("%s(%s)",item.getName(),""+item.getNum()));
        if(selectIndex==helper.getLayoutPosition()) {
            helper.setVisible(R.id.select_org_box,true);
            helper.setChecked(R.id.select_org_box,true);
        }else {
            helper.setVisible(R.id.select_org_box,false);
        }

    }

    /**
     * Only stores the index. The adapter has to be notified afterwards for the check box to move.
     */
    public void setSelecIndex(int num) {
        selectIndex = num;
    }
}
