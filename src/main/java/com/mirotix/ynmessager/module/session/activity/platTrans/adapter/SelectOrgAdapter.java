/*
 * Shows organizations grouped under section headers. Header rows display the section title, and
 * content rows show the wrapped OrgItem's name with a check box that mirrors its selection flag.
 * The adapter only reflects state; toggling happens outside it.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgSection;

import java.util.List;

public class SelectOrgAdapter extends BaseSectionQuickAdapter<OrgSection, BaseViewHolder> {

    private Context mContext;
    private String packetName;

    /**
     * The list must hold OrgSection items, and the caller chooses the content and header layouts.
     */
    public SelectOrgAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.mContext = context;
        packetName = context.getPackageName();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrgSection item) {
        helper.setText(R.id.head_title, item.header);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrgSection item) {
        // Content rows hold the OrgItem in t; header rows go to convertHead and never reach this
        // method.
        OrgItem organizationItem = item.t;
        helper.setText(R.id.select_org_name, organizationItem.getName());
        // The box is set both ways because recycled rows would otherwise keep an old checked
        // state.
        if(organizationItem.isSelct()){
            helper.setChecked(R.id.select_org_box, true);
        }else{
            helper.setChecked(R.id.select_org_box, false);
        }
    }
}
