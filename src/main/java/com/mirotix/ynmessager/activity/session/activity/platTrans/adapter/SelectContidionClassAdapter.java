/*
 * Section adapter that shows OrgSection headers by their header text and content rows by the
 * item's name. Each content row has a remove button whose clicks go to the adapter's child-click
 * listener. The row and header layouts are passed in by the caller.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgSection;

import java.util.List;

public class SelectContidionClassAdapter extends BaseSectionQuickAdapter<OrgSection, BaseViewHolder> {
    private Context mContext;
    private String packetName;

    public SelectContidionClassAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.mContext = context;
        packetName = context.getPackageName();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrgSection item) {
        helper.setText(R.id.head_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgSection item) {
        // Content rows carry their OrgItem in t; header rows are drawn by convertHead instead.
        OrgItem orgItem = item.t;
        helper.setText(R.id.select_class_name, orgItem.getName());

        helper.addOnClickListener(R.id.select_class_remove);
    }

}
