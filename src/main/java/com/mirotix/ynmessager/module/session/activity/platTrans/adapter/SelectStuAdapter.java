/*
 * Uses the same sectioned OrgSection layout as the organization picker, but marks a selected entry
 * by text color instead of a check box. Selected names use the action bar color and the rest are
 * black. Header rows show the section title, and selection changes happen outside this adapter.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgSection;

import java.util.List;

public class SelectStuAdapter extends BaseSectionQuickAdapter<OrgSection, BaseViewHolder> {

    private Context mContext;
    private String packetName;

    /**
     * The list must hold OrgSection items; the caller supplies both layouts, and the context is
     * kept for color lookups in convert.
     */
    public SelectStuAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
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
        // Content rows carry the OrgItem in t; header rows never reach this method.
        OrgItem organizationItem = item.t;
        helper.setText(R.id.select_org_name, organizationItem.getName());
        // Both branches set a color because recycled rows would otherwise keep the previous row's
        // color.
        if(organizationItem.isSelct()){
            helper.setTextColor(R.id.select_org_name, mContext.getResources().getColor(R.color.actionBar_bg));
        }else{
            helper.setTextColor(R.id.select_org_name, mContext.getResources().getColor(R.color.black));
        }
    }
}
