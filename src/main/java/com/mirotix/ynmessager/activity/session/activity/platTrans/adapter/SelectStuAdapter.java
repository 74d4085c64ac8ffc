/*
 * Binds the same OrgSection data as a sectioned list, but marks a selected OrgItem by coloring its
 * name with actionBar_bg instead of using a checkbox. Header entries show only their header text.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgSection;

import java.util.List;

public class SelectStuAdapter extends BaseSectionQuickAdapter<OrgSection, BaseViewHolder> {

    private String packetName;
    private Context mContext;

    /**
     * data passes unchanged to the base adapter, which uses layoutResId for content rows and
     * sectionHeadResId for header rows.
     */
    public SelectStuAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        mContext = context;
        packetName = mContext.getPackageName();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrgSection item) {
        helper.setText(R.id.head_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgSection item) {
        final OrgItem org = item.t;
        helper.setText(R.id.select_org_name, org.getName());
        // Each branch sets a color so that a recycled row never keeps the color of the item it
        // showed before.
        if (org.isSelct()) {
            helper.setTextColor(R.id.select_org_name,mContext.getResources().getColor(R.color.actionBar_bg));
        } else {
            helper.setTextColor(R.id.select_org_name, mContext.getResources().getColor(R.color.black));
        }
    }
}
