package com.mirotix.ynmessager.module.event;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.event.TodoEvent;

import java.util.List;

class DoneListAdapter extends BaseQuickAdapter<TodoEvent, BaseViewHolder> {

    DoneListAdapter(List<TodoEvent> dataList) {
        super(R.layout.item_main_event_done_listitem, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodoEvent item) {
        // True shows the PC-only marker and false hides it, so the marker is set on every row,
        // including recycled ones.
        if (item.isOnlyPcView()) {
            helper.setGone(R.id.done_only_computer, true);
        } else {
            helper.setGone(R.id.done_only_computer, false);
        }
        helper.setText(R.id.done_name, item.getName());
        int status = item.getStatus();

        // Status 0 and any value without a case, such as 3, keep this default icon.
        int value = R.mipmap.oa_send_request_repulse;
        switch (status){
            case -1:
                value = R.mipmap.oa_send_request_back;
                break;
            case 0:
                break;
            case 1:
                value = R.mipmap.oa_send_request_checking;
                break;
            case 2:
                value = R.mipmap.oa_send_request_pass;
                break;
        }
        helper.setImageResource(R.id.demand_status, value);
    }

}
