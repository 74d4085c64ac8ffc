/*
 * Fills rows of a notice list from NoticeEvent items. Each bind sets the unread dot, a title that
 * gains a colored emergency label for degree 1, the content, a combined start and end time line,
 * and the mark, picture and attachment icons.
 */
package com.mirotix.ynmessager.activity.session.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.util.TimeUtil;

import java.util.List;

public class NoticeMessListAdapter extends BaseQuickAdapter<NoticeEvent, BaseViewHolder> {
    private Context mContext;
    public NoticeMessListAdapter(Context  context,List<NoticeEvent> list) {
        super(R.layout.item_plat_notice_msg_listitem, list);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper,NoticeEvent item) {
        // 未读红点
        helper.setVisible(R.id.notice_list_red,!item.getIsRead());
        // Html.fromHtml turns the font tag into a colored span, so only the emergency label is
        // colored and the plain title follows it.
        if(item.getEmDegree()==1){
            // 紧急   emDegree  1.紧急
            Spanned titleStr = Html.fromHtml("<p></p> " + "<font style='margin-left:5px' color='#e5027e'>" + mContext.getResources().getString(R.string.main_session_plat_emergency) + "</font>" + item.getTitle());
            helper.setText(R.id.notice_info_title,titleStr);
        }else{
            helper.setText(R.id.notice_info_title,item.getTitle());
        }


        //每项都显示分割线
        helper.setVisible(R.id.notice_ima_row, true);

        helper.setText(R.id.notice_content,item.getContent());
        // The start time is passed through TimeUtil.getDateByDateStr with the two date patterns
        // before it is placed in the plat_notice_create_time text.
        String startTime= mContext.getResources().getString(R.string.plat_notice_create_time,TimeUtil.getDateByDateStr(item.getPubStartTimeStr(),"yyyy-MM-dd","yyyy-MM-dd HH:mm"));
        String endTime;
        // The literal 不限 (no limit) is shown as it is; any other end time goes through the same
        // date conversion as the start. getPubEndTimeStr() must not be null, since equals is
        // called on it.
        if(!item.getPubEndTimeStr().equals("不限")){
            endTime = mContext.getResources().getString(R.string.plat_notice_end_time,TimeUtil.getDateByDateStr(item.getPubEndTimeStr(),"yyyy-MM-dd","yyyy-MM-dd HH:mm"));
        }else{
            endTime = mContext.getResources().getString(R.string.plat_notice_end_time,item.getPubEndTimeStr());
        }
        // Start and end texts are joined with no separator, so any spacing must come from the
        // string resources.
        String noticeTimeStr = String.format("%s%s",startTime, endTime);
        helper.setText(R.id.notice_time,noticeTimeStr);
        helper.setVisible(R.id.notice_mark_img,item.isMark());
        /**
         *  notice_pic_img 图片
         *  notice_file_img 附件
         */
        if("1".equals(item.getHasPic())){
            helper.setGone(R.id.notice_pic_img, true);
        }else{
            helper.setGone(R.id.notice_pic_img, false);
        }
        if("1".equals(item.getHasAttachment())){
            helper.setGone(R.id.notice_file_img, true);
        }else{
            helper.setGone(R.id.notice_file_img, false);
        }
    }


}
