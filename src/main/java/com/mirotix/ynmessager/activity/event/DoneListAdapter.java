package com.mirotix.ynmessager.activity.event;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.event.TodoEvent;

import java.util.List;

class DoneListAdapter extends BaseQuickAdapter<TodoEvent, BaseViewHolder> {
    DoneListAdapter(List<TodoEvent> data) {
        super(R.layout.item_main_event_done_listitem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodoEvent item) {

        // The isOnlyPcView flag is passed straight into setGone, so the marker's visibility
        // follows the flag on every rebind.
        if (item.isOnlyPcView()) {
            helper.setGone(R.id.done_only_computer, true);
        } else {
            helper.setGone(R.id.done_only_computer, false);
        }
        helper.setText(R.id.done_name, item.getName());

        int drawable;
        // Codes -1, 1 and 2 each get their own icon; 0 and any other value, such as 3, share the
        // "repulse" icon.
        switch (item.getStatus()) {
            case -1:
                drawable = R.mipmap.oa_send_request_back;
                break;
            case 0:
                drawable = R.mipmap.oa_send_request_repulse;
                break;
            case 1:
                drawable = R.mipmap.oa_send_request_checking;
                break;
            case 2:
                drawable = R.mipmap.oa_send_request_pass;
                break;
            default:
                drawable = R.mipmap.oa_send_request_repulse;
                break;
        }
        helper.setImageResource(R.id.demand_status, drawable);
    }
}
