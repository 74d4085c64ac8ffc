/*
 * Fills one system-notice row for each NoticeEvent through BaseQuickAdapter's convert hook, which
 * the base adapter calls for every item it binds. The row state comes entirely from the item's
 * read flag, text, time and mark. The hidden picture and file views and the mark's click
 * registration are applied again on every bind.
 */
package com.mirotix.ynmessager.module.session.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.util.TimeUtil;

import java.util.List;

/**
 * System message rows: a red dot while unread, the title, the text, the time, and the favourite
 * mark (orange when set), whose tap goes to the child click listener.
 */
public class SystemListAdapter extends BaseQuickAdapter<NoticeEvent, BaseViewHolder> {

    public SystemListAdapter(Context context, List<NoticeEvent> data) {
        // Every row uses this single layout, and the list passed here becomes the adapter's data.
        super(R.layout.item_plat_notice_msg_listitem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeEvent item) {
        // A timestamp is formatted as yyyy-MM-dd HH:mm. Without one, the server's pubStartTimeStr
        // is shown as it came. Visibility is set on every bind because rows are recycled and may
        // still carry another item's state. addOnClickListener routes taps on the mark image to
        // the child click listener.
        helper.setVisible(R.id.notice_list_red, !item.getIsRead())
                .setText(R.id.notice_info_title, item.getTitle())
                .setText(R.id.notice_content, item.getContent())
                .setText(R.id.notice_time, item.getTimeStamp() == null ? item.getPubStartTimeStr()
                        : TimeUtil.getDateByMillisecond(item.getTimeStamp().getTime(), "yyyy-MM-dd HH:mm"))
                .setVisible(R.id.notice_mark_img, true)
                .setImageResource(R.id.notice_mark_img, item.isMark() ? R.mipmap.system_msg_mark : R.mipmap.system_msg_nomark_gray)
                .setGone(R.id.notice_pic_img, false)
                .setGone(R.id.notice_file_img, false)
                .setGone(R.id.notice_ima_row, false)
                .addOnClickListener(R.id.notice_mark_img);
    }
}
