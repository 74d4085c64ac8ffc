/*
 * Binds each live meeting item to one row of the list: the meeting status picks the title weight,
 * colors, icons and the text of the status badge, and the meeting type decides whether the room
 * names and the venue icon show. The title, time span and presenter line are filled in for every
 * row. All times are read from the item's start and end strings through TimeUtil.
 */
package com.mirotix.ynmessager.module.live.attend;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.LiveInfoAddress;
import com.mirotix.ynmessager.module.live.item.LiveListInfoItem;
import com.mirotix.ynmessager.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveListAdapter extends BaseQuickAdapter<LiveListInfoItem, BaseViewHolder> {
    /**
     * Kept only to look up colors from resources while binding.
     */
    private Context mContext;

    public LiveListAdapter(Context mContext, ArrayList<LiveListInfoItem> show_data) {
        // The row layout and the activity's list are passed to the base adapter, which holds the
        // rows it binds.
        super(R.layout.live_list_compere_item_layout, show_data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveListInfoItem item) {
        // The title view is fetched once, since its typeface and color are set directly on it
        // below.
        TextView live_info_title = helper.getView(R.id.live_info_title);
        // A status outside 1 to 4 matches no case, so none of these views is set for it.
        switch (item.getStatus()) {
            case 1://进行中
                // Only running meetings get a bold title and white badge text on the start
                // background.
                live_info_title.setTypeface(Typeface.DEFAULT_BOLD);
                live_info_title.setTextColor(mContext.getResources().getColor(R.color.black));
                helper.setBackgroundRes(R.id.time, R.mipmap.time);
                helper.setBackgroundRes(R.id.live_info_img_stu, R.mipmap.platfrom_live);
                // setGone's flag is the visibility: false hides the over label for running and
                // upcoming meetings, true shows it for cancelled and ended ones.
                helper.setGone(R.id.live_info_over, false);
                helper.setText(R.id.live_info_status, "会议\n进行中");
                helper.setTextColor(R.id.live_info_status, mContext.getResources().getColor(R.color.white));

                helper.setTextColor(R.id.live_info_time, mContext.getResources().getColor(R.color.black));
                helper.setTextColor(R.id.live_info_address, mContext.getResources().getColor(R.color.black));
                helper.setBackgroundRes(R.id.live_info_status, R.drawable.live_status_start);
                break;
            case 2://未开始
                live_info_title.setTypeface(Typeface.DEFAULT);
                live_info_title.setTextColor(mContext.getResources().getColor(R.color.black));
                // Upcoming rows use the same black title and icons as running ones; only the badge
                // changes with the time left.
                helper.setBackgroundRes(R.id.time, R.mipmap.time);
                helper.setBackgroundRes(R.id.live_info_img_stu, R.mipmap.platfrom_live);
                helper.setTextColor(R.id.live_info_time, mContext.getResources().getColor(R.color.black));
                helper.setTextColor(R.id.live_info_address, mContext.getResources().getColor(R.color.black));
                helper.setGone(R.id.live_info_over, false);
                //判断当前时间距离开始时间是否大于30分钟
                int minMinusdiff = TimeUtil.getMinMinusdiff(item.getMettingStartTime());
                // Example: a value of 45 shows the date badge, 12 shows a 12-minute countdown, and
                // 0 or less shows the not-started or delayed text.
                if (minMinusdiff > 30) {
                    //30 分钟之前会议
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(TimeUtil.convertStringDate(item.getMettingStartTime()));
                    // Calendar.MONTH counts from 0, hence the + 1; the badge shows year-month, day
                    // of month and weekday on three lines.
                    String f_Time = startCalendar.get(Calendar.YEAR) + "-" + (startCalendar.get(Calendar.MONTH) + 1) + "\n" + startCalendar.get(Calendar.DAY_OF_MONTH) + "\n" + TimeUtil.getWeekdayByDate(item.getMettingStartTime());
                    helper.setText(R.id.live_info_status, f_Time);
                    helper.setTextColor(R.id.live_info_status, mContext.getResources().getColor(R.color.live_status_after_st));
                    helper.setBackgroundRes(R.id.live_info_status, R.drawable.live_status_after);
                } else {
                    if (minMinusdiff > 0) {
                        //30分钟内开始
                        helper.setText(R.id.live_info_status, minMinusdiff + "分钟后 \n开始");
                        helper.setTextColor(R.id.live_info_status, mContext.getResources().getColor(R.color.live_status_before_st));
                        helper.setBackgroundRes(R.id.live_info_status, R.drawable.live_status_before);
                    } else {
                        //已到开始时间：类型1显示未开始，其它显示已延迟
                        if (item.getMettingType() == 1) {
                            helper.setText(R.id.live_info_status, "未开始");
                        } else {
                            helper.setText(R.id.live_info_status, "已延迟\n待开始");
                        }
                        helper.setTextColor(R.id.live_info_status, mContext.getResources().getColor(R.color.live_status_before_st));
                        helper.setBackgroundRes(R.id.live_info_status, R.drawable.live_status_before);
                    }
                }
                break;
            case 3://已取消
                live_info_title.setTypeface(Typeface.DEFAULT);
                live_info_title.setTextColor(mContext.getResources().getColor(R.color.gray));
                // Cancelled and ended rows switch the icons and the time, address and badge text
                // to the grey variants.
                helper.setBackgroundRes(R.id.time, R.mipmap.time_gray);
                helper.setBackgroundRes(R.id.live_info_img_stu, R.mipmap.platfrom_live_gray);
                helper.setTextColor(R.id.live_info_time, mContext.getResources().getColor(R.color.change_question));
                helper.setTextColor(R.id.live_info_address, mContext.getResources().getColor(R.color.change_question));
                helper.setGone(R.id.live_info_over, true);
                Calendar cancelCalendar = Calendar.getInstance();
                // DATE and DAY_OF_MONTH are the same Calendar field, so cancelled and ended rows
                // get the same badge layout as upcoming ones.
                cancelCalendar.setTime(TimeUtil.convertStringDate(item.getMettingStartTime()));
                String f_Time = cancelCalendar.get(Calendar.YEAR) + "-" + (cancelCalendar.get(Calendar.MONTH) + 1) + "\n" + cancelCalendar.get(Calendar.DATE) + "\n" + TimeUtil.getWeekdayByDate(item.getMettingStartTime());
                helper.setText(R.id.live_info_status, f_Time);
                helper.setBackgroundRes(R.id.live_info_status, R.drawable.live_status_over);
                helper.setTextColor(R.id.live_info_status, mContext.getResources().getColor(R.color.change_question));
                helper.setText(R.id.live_info_over, "已取消");
                break;
            case 4://已结束
                live_info_title.setTypeface(Typeface.DEFAULT);
                live_info_title.setTextColor(mContext.getResources().getColor(R.color.gray));
                helper.setBackgroundRes(R.id.time, R.mipmap.time_gray);
                helper.setBackgroundRes(R.id.live_info_img_stu, R.mipmap.platfrom_live_gray);
                helper.setTextColor(R.id.live_info_time, mContext.getResources().getColor(R.color.change_question));
                helper.setTextColor(R.id.live_info_address, mContext.getResources().getColor(R.color.change_question));
                helper.setGone(R.id.live_info_over, true);
                Calendar overCalendar = Calendar.getInstance();
                overCalendar.setTime(TimeUtil.convertStringDate(item.getMettingStartTime()));
                String ff3_Time = overCalendar.get(Calendar.YEAR) + "-" + (overCalendar.get(Calendar.MONTH) + 1) + "\n" + overCalendar.get(Calendar.DATE) + "\n" + TimeUtil.getWeekdayByDate(item.getMettingStartTime());
                helper.setText(R.id.live_info_status, ff3_Time);
                helper.setBackgroundRes(R.id.live_info_status, R.drawable.live_status_over);
                helper.setTextColor(R.id.live_info_status, mContext.getResources().getColor(R.color.change_question));
                helper.setText(R.id.live_info_over, "已结束");
                break;
        }
        // Room names are joined with the 、 separator and no trailing separator, e.g. rooms A, B, C
        // give A、B、C; a null or empty place list gives an empty string.
        List<LiveInfoAddress> addressList = item.getPlaceList();
        StringBuilder addressStr = new StringBuilder();
        if (addressList != null && addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                LiveInfoAddress liveInfoAddress = addressList.get(i);
                if (i == addressList.size() - 1) {
                    addressStr.append(liveInfoAddress.getRoomName());
                } else {
                    addressStr.append(liveInfoAddress.getRoomName()).append("、");
                }
            }
        }
        // Type 1 hides the venue icon and shows the rooms, type 2 shows the icon with no rooms,
        // and any other type shows both.
        int type = item.getMettingType();
        if (type == 1) {
            //线下
            helper.setGone(R.id.live_info_img_stu, false);
            helper.setText(R.id.live_info_address, addressStr.toString());
        } else {
            if (type == 2) {
                //线上
                helper.setGone(R.id.live_info_img_stu, true);
                // The address text is blanked rather than left as it was from a previous binding
                // of this row.
                helper.setText(R.id.live_info_address, "");
            } else {
                //混合
                helper.setText(R.id.live_info_address, addressStr.toString());
                helper.setGone(R.id.live_info_img_stu, true);
            }
        }

        live_info_title.setText(item.getSubject());
        // Start and end are each formatted as HH:mm and joined with a dash, e.g. 09:00 - 10:30.
        helper.setText(R.id.live_info_time, TimeUtil.getDateByDateStr(item.getMettingStartTime(), "HH:mm") + " - " + TimeUtil.getDateByDateStr(item.getMettingEndTime(), "HH:mm"));
        // The presenter's name is followed by the member count, e.g. a count of 5 gives name等5人.
        helper.setText(R.id.live_info_person, item.getPresenterName() + "等" + item.getMemberCount() + "人");
    }

}
