/*
 * Binds a sectioned list of OrgSection entries to a RecyclerView. Header entries show their header
 * text, and content entries show the wrapped OrgItem's name with a checkbox that follows its
 * selected flag.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgSection;

import java.util.List;

public class SelectOrgAdapter extends BaseSectionQuickAdapter<OrgSection, BaseViewHolder> {

    private String packetName;
    private Context mContext;

    /**
     * The raw data list goes to the base adapter unchanged, so it must hold OrgSection entries,
     * both headers and content rows.
     */
    public SelectOrgAdapter(Context context, int layoutResId, int sectionHeadResId,List data) {
        super(layoutResId,sectionHeadResId, data);
        mContext=context;
        packetName=mContext.getPackageName();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrgSection item) {
        helper.setText(R.id.head_title,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgSection item) {
        final OrgItem  org = item.t;
        helper.setText(R.id.select_org_name,org.getName());
        // Both branches set the checkbox because row views are recycled and would otherwise keep
        // the previous item's checked state.
        if(org.isSelct()){
            helper.setChecked(R.id.select_org_box,true);
        }else {
            helper.setChecked(R.id.select_org_box,false);
        }
    }
}
