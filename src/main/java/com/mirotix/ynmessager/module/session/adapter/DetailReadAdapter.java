/*
 * Binds one row per read-receipt person. Each bind looks up the receiver's local User record
 * through GreenDaoManager to choose an avatar, fills in the name and a department line, and shows
 * a status label only for unread people. The label is hidden for everyone once the mode set
 * through setType is 2.
 */
package com.mirotix.ynmessager.module.session.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.session.bean.PltDetailReadPerson;

import java.util.ArrayList;

/**
 * Description : 已读未读适配器
 */
public class DetailReadAdapter extends BaseQuickAdapter<PltDetailReadPerson, BaseViewHolder> {
    private Context mContext;
    /**
     * Display mode; it stays 0 until setType is called, and only the value 2 changes how rows are
     * bound.
     */
    private int type;
    private GreenDaoManager greenDaoManager;

    public DetailReadAdapter(Context context, ArrayList<PltDetailReadPerson> readPersonList) {
        super(R.layout.item_detail_read_listitem, readPersonList);
        this.mContext = context;
        greenDaoManager = GreenDaoManager.getInstance(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PltDetailReadPerson item) {
        // This runs a database lookup on every bind, including rebinds of recycled rows. A null
        // result (no local record) falls through to the no-gender avatar.
        User user = greenDaoManager.queryUserInfoByUserNo(mContext, item.getReceiveUserId());
        // gender 1 = male, 2 = female
        if (user != null && user.getGender() == 1) {
            helper.setImageResource(R.id.detail_read_head, R.mipmap.session_p2p_men);
        } else if (user != null && user.getGender() == 2) {
            helper.setImageResource(R.id.detail_read_head, R.mipmap.session_p2p_woman);
        } else {
            helper.setImageResource(R.id.detail_read_head, R.mipmap.session_no_sex);
        }
        helper.setText(R.id.detail_read_name, item.getReceiveUserName());
        // The format resource takes two arguments in this order: the user type text, then the
        // department.
        helper.setText(R.id.detail_read_depart, mContext.getResources().getString(R.string.read_count_depart, item.getUserTypeString(), item.getReceiveUserDepart()));
        // In mode 2 the status label is always hidden. Otherwise it appears only for unread people
        // and shows the item's own status name.
        if (type == 2) {
            helper.setVisible(R.id.detail_read_status, false);
        } else {
            if (item.isReadStatus()) {
                helper.setVisible(R.id.detail_read_status, false);
            } else {
                helper.setVisible(R.id.detail_read_status, true);
                helper.setText(R.id.detail_read_status, item.getReadStatusName());
            }
        }
    }

}
