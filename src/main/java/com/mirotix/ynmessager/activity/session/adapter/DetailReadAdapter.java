/*
 * Fills rows of a read-receipt list from PltDetailReadPerson items. For each row it loads the
 * receiving user from the local database to pick a head image by gender, then sets the name, the
 * department line and a read-status label. The type set through setType decides whether the status
 * label can appear at all.
 */
package com.mirotix.ynmessager.activity.session.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.bean.PltDetailReadPerson;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;

import java.util.ArrayList;

public class DetailReadAdapter extends BaseQuickAdapter<PltDetailReadPerson, BaseViewHolder> {
    /**
     * Stays 0 until setType is called; only the value 2 changes how rows render.
     */
    private int type;
    private GreenDaoManager greenDaoManager;
    private Context mContext;
    public DetailReadAdapter(Context context, ArrayList<PltDetailReadPerson> data) {
        super(R.layout.item_detail_read_listitem, data);
        this.mContext=context;
        greenDaoManager=GreenDaoManager.getInstance(mContext);
    }

    public void setType(int type){
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PltDetailReadPerson item) {
        // A database lookup runs for every bound row; a null result keeps the no-sex head image.
        User user = greenDaoManager.queryUserInfoByUserNo(mContext, item.getReceiveUserId());
        int gender;
        int defaultHead=R.mipmap.session_no_sex;
        if (user != null) {
            gender = user.getGender();
            if (gender == 1) {
                defaultHead = R.mipmap.session_p2p_men;
            } else if (gender == 2) {
                defaultHead = R.mipmap.session_p2p_woman;
            } else {
                defaultHead = R.mipmap.session_no_sex;
            }
        }
        helper.setImageResource(R.id.detail_read_head,defaultHead);
        helper.setText(R.id.detail_read_name,item.getReceiveUserName());
        helper.setText(R.id.detail_read_depart,mContext.getResources().getString(R.string.read_count_depart,item.getUserTypeString(),item.getReceiveUserDepart()));

        // With type 2 the status is always hidden. Otherwise it is shown only for unread items:
        // for example, type 0 with readStatus false shows getReadStatusName().
        if(type==2){
            helper.setVisible(R.id.detail_read_status,false);
        }else{
            if(item.isReadStatus()){
                helper.setVisible(R.id.detail_read_status,false);
            }else{
                helper.setVisible(R.id.detail_read_status,true);
                helper.setText(R.id.detail_read_status,item.getReadStatusName());
            }
        }

    }
}
