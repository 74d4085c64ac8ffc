package com.mirotix.ynmessager.module.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;

import java.util.List;

/** The OA request forms: the name, and a mark on those that open on a computer only. */
public class OaRequestAdapter extends BaseQuickAdapter<SendRequestEvent, BaseViewHolder> {

    public OaRequestAdapter(List<SendRequestEvent> data) {
        super(R.layout.item_oa_request, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SendRequestEvent item) {
        helper.setText(R.id.oa_request_name, item.getName())
                .setGone(R.id.oa_request_only_pc, item.getOnlyPcView());
    }
}
