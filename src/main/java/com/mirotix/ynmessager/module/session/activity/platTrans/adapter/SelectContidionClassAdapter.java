/*
 * Shows a sectioned list of chosen classes. Header rows show the section title; content rows show
 * the class name with a remove button. Taps on the remove button are only registered here and
 * reach the adapter's child click listener.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgSection;

import java.util.List;

public class SelectContidionClassAdapter extends BaseSectionQuickAdapter<OrgSection, BaseViewHolder> {

    private Context mContext;
    private String packetName;

    /**
     * The raw list must hold OrgSection items; the caller supplies the header and content layouts.
     */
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
    protected void convert(final BaseViewHolder helper, final OrgSection item) {
        // Content rows carry their wrapped item in t; header rows are drawn by convertHead
        // instead.
        helper.setText(R.id.select_class_name, item.t.getName());
        helper.addOnClickListener(R.id.select_class_remove);
    }
}
