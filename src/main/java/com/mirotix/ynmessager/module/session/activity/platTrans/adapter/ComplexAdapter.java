/*
 * Lists StuPopItem entries as "name(num)". A checked box appears only on the row whose layout
 * position equals the index set through setSelecIndex; the initial -1 marks no row.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StuPopItem;

public class ComplexAdapter extends BaseQuickAdapter<StuPopItem, BaseViewHolder> {

    private int selectIndex = -1;

    public ComplexAdapter() {
        super(R.layout.item_section_org_content, null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StuPopItem item) {
        // For example, a name "Grade 1" with num 30 shows as "Grade 1(30)".
        helper.setText(R.id.select_org_name, String.format("%s(%s)", item.getName(), item.getNum() + ""));
        if(selectIndex == helper.getLayoutPosition()){
            helper.setVisible(R.id.select_org_box, true);
            helper.setChecked(R.id.select_org_box, true);
        }else{
            helper.setVisible(R.id.select_org_box, false);
        }
    }

    /**
     * Only stores the index; rows change once the caller notifies the adapter.
     */
    public void setSelecIndex(int i){
        this.selectIndex = i;
    }

}
