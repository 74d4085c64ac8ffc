/*
 * Binds each meeting item to a row of the compere item layout, showing its subject, start time,
 * presenter name and status. The presenter name comes from a local user lookup by the presenter
 * number, done each time a row is bound. Cancel and change buttons appear only for type 1 items
 * with status 2, and their clicks go through the adapter's child click listener.
 */
package com.mirotix.ynmessager.activity.livelist.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.item.LiveListInfoItem;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.util.TimberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LiveListAdapter extends BaseQuickAdapter<LiveListInfoItem, BaseViewHolder> {

    private Context mContext;
    private GreenDaoManager greenDaoManager;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public LiveListAdapter(Context context, ArrayList<LiveListInfoItem> data) {
        super(R.layout.live_list_compere_item_layout, data);
        this.mContext = context;
        // The manager is fetched once here and reused by every later bind.
        greenDaoManager = GreenDaoManager.getInstance(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveListInfoItem item) {


        helper.setText(R.id.live_info_title, item.getSubject());
        helper.setText(R.id.live_info_create_time,mContext.getString(R.string.live_info_metting_item,item.getMettingStartTime()));

        // A null result here is handled below by showing the compere text with an empty name.
        User user = greenDaoManager.queryUserInfoByUserNo(mContext,item.getPresenter());
        // Recycled rows may have shown the bottom bar before, so both branches must set its
        // visibility; the else branch uses setGone, which removes the bar from the layout instead
        // of only hiding it.
        if(item.getType() ==1 && item.getStatus() ==2){
            helper.setVisible(R.id.live_info_bottom,true);
            helper.addOnClickListener(R.id.live_info_cancael);
            helper.addOnClickListener(R.id.live_info_change);
        }else {
            helper.setGone(R.id.live_info_bottom,false);
        }

        // When no user matches the presenter, the compere text is shown without a name.
        if (user != null) {
            helper.setText(R.id.live_info_compere, mContext.getString(R.string.live_info_metting_compere, user.getUserName()));
        } else {
            helper.setText(R.id.live_info_compere, mContext.getString(R.string.live_info_metting_compere, ""));
        }
        // Statuses 1 and 2 show the red marker with black text, and 3 and 4 hide it with gray
        // text. For any other status, state stays null, and the marker and color keep whatever the
        // recycled row last had.
        String state = null;
        switch (item.getStatus()) {
            case 1:
                state = "进行中";
                helper.setVisible(R.id.live_list_red, true);
                helper.setTextColor(R.id.live_info_state, mContext.getResources().getColor(R.color.black));
                break;
            case 2:
                state = "未开始";
                helper.setVisible(R.id.live_list_red, true);
                helper.setTextColor(R.id.live_info_state, mContext.getResources().getColor(R.color.black));
                break;
            case 3:
                state = "已取消";
                helper.setVisible(R.id.live_list_red, false);
                helper.setTextColor(R.id.live_info_state, mContext.getResources().getColor(R.color.gray));
                break;
            case 4:
                state = "已结束";
                helper.setVisible(R.id.live_list_red, false);
                helper.setTextColor(R.id.live_info_state, mContext.getResources().getColor(R.color.gray));
                break;
        }
        helper.setText(R.id.live_info_state, state);


    }


    /**
     * Parses text in the field's yyyy-MM-dd HH:mm pattern. It returns null when parsing fails,
     * after logging the error.
     */
    private Date convertStringDate(String date) {
        Date d = null;
        try {
            d = mDateFormat.parse(date);
        } catch (ParseException e) {
            TimberUtil.e(TAG, e.getMessage(), e);
        }
        return d;
    }

}
