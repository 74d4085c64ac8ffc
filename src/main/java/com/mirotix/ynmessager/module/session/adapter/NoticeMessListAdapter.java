/*
 * Binds notice rows. Each row gets an unread dot, a title with an emergency label in front when
 * the emergency degree is 1, the content, a time line built from the publish start and end times,
 * and marker, picture and attachment icons. All values come from the NoticeEvent passed in.
 */
package com.mirotix.ynmessager.module.session.adapter;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.util.TimeUtil;

import java.util.List;

public class NoticeMessListAdapter extends BaseQuickAdapter<NoticeEvent, BaseViewHolder> {

    private Context mContext;

    public NoticeMessListAdapter(Context context, List<NoticeEvent> data) {
        super(R.layout.item_plat_notice_msg_listitem, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeEvent item) {
        // The red dot is the inverse of the read flag, so it shows only for unread notices.
        helper.setVisible(R.id.notice_list_red, !item.getIsRead());
        if (item.getEmDegree() == 1) {
            // Html.fromHtml renders the font tag, so only the emergency label gets the colour. The
            // title is appended after it as plain text.
            helper.setText(R.id.notice_info_title, Html.fromHtml("<p></p>" + " <font style='margin-left:5px' color='#e5027e'>" + mContext.getResources().getString(R.string.main_session_plat_emergency) + "</font>" + item.getTitle()));
        } else {
            helper.setText(R.id.notice_info_title, item.getTitle());
        }
        helper.setVisible(R.id.notice_ima_row, true);
        helper.setText(R.id.notice_content, item.getContent());
        StringBuilder time = new StringBuilder();
        // The start time is rewritten through TimeUtil.getDateByDateStr with two pattern strings,
        // then inserted into the create-time format resource.
        time.append(mContext.getResources().getString(R.string.plat_notice_create_time, TimeUtil.getDateByDateStr(item.getPubStartTimeStr(),"yyyy-MM-dd","yyyy-MM-dd HH:mm")));
        // One literal end-time value skips date conversion and is inserted into the end-time
        // resource unchanged. Any other value is converted the same way as the start time.
        if (!item.getPubEndTimeStr().equals("不限")) {
            time.append(mContext.getResources().getString(R.string.plat_notice_end_time, TimeUtil.getDateByDateStr(item.getPubEndTimeStr(),"yyyy-MM-dd","yyyy-MM-dd HH:mm")));
        } else {
            time.append(mContext.getResources().getString(R.string.plat_notice_end_time, "不限"));
        }
        helper.setText(R.id.notice_time, String.format("%s",time.toString()));
        helper.setVisible(R.id.notice_mark_img,item.isMark());
        // In this adapter library, setGone shows the view when passed true and sets it to GONE
        // when passed false, so it frees the space. This differs from setVisible, which keeps the
        // space. Only the exact string "1" shows the icon.
        if ("1".equals(item.getHasPic())) {
            helper.setGone(R.id.notice_pic_img, true);
        } else {
            helper.setGone(R.id.notice_pic_img, false);
        }
        if ("1".equals(item.getHasAttachment())) {
            helper.setGone(R.id.notice_file_img, true);
        } else {
            helper.setGone(R.id.notice_file_img, false);
        }
    }
}
