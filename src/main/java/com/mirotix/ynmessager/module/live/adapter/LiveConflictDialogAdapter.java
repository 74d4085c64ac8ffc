/*
 * Adapts a list of conflicting meetings to rows of layout_live_conflict_item, filling each row's
 * time range, subject, creator with organization and phone number from one LiveConflictItem.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.LiveConflictItem;
import com.mirotix.ynmessager.util.TimeUtil;

import java.util.List;

public class LiveConflictDialogAdapter extends BaseQuickAdapter<LiveConflictItem, BaseViewHolder> {

    private Context mContext;

    public LiveConflictDialogAdapter(Context context, List<LiveConflictItem> data) {
        super(R.layout.layout_live_conflict_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveConflictItem item) {
        // The start time is shown as stored, while the end time is parsed and cut to HH:mm, so the
        // row shows the full start text followed by only the end's hours and minutes.
        helper.setText(R.id.conflict_time_dia, String.format("%s 至 %s(时间冲突)", item.getMettingStartTime(), TimeUtil.getDateByDateStr(item.getMettingEndTime(), "HH:mm")));
        helper.setText(R.id.conflict_address_dia, item.getSubject());
        helper.setText(R.id.conflict_man_dia, String.format("发起人：%s", item.getCreatorAndOrgName()));
        helper.setText(R.id.conflict_phone_dia, String.format("电话：%s", item.getPhoneNum()));
    }
}
