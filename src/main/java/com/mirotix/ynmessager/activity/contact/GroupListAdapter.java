/*
 * Binds ContactGroup rows into the contact_org_orglist_item layout, setting an icon, a display
 * name and a member count per row. The icon follows the row's own group type, while mGroupType,
 * fixed at construction, decides whether a subject may be shown and is passed to the member query.
 * Each bind queries GreenDaoManager for the group's members, and type 9 rows make a second query
 * for the logged-in user's membership, so binding touches the database on every row.
 */
package com.mirotix.ynmessager.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import java.util.Iterator;
import java.util.List;

/**
 * 功能：组/群适配器
 */
public class GroupListAdapter extends BaseQuickAdapter<ContactGroup, BaseViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    private List<ContactGroup> nContactGroupList;
    private GreenDaoManager greenDaoManager;// 数据库操作管理器
    private int mGroupType;

    public GroupListAdapter(Context context, List<ContactGroup> mContactGroupList, int groupType) {
        super(R.layout.contact_org_orglist_item, mContactGroupList);
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        greenDaoManager = GreenDaoManager.getInstance(context);
        this.mGroupType = groupType;
        nContactGroupList = mContactGroupList;
    }


    @Override
    protected void convert(BaseViewHolder helper, ContactGroup tempGroupOrg) {
        // Types other than 8, 9 and 11 leave the image as it is.
        switch (tempGroupOrg.getGroupType()) {
            case 8:
                helper
                        .setImageResource(R.id.main_contact_listItem_logo, R.mipmap.session_group);
                break;
            case 9:

                // Looks up the logged-in user's membership record in this group; role 10 selects
                // the creator icon, and any other role or a missing record selects the joined
                // icon.
                ContactGroupUser group = greenDaoManager.getContactGroupUserById(mContext, tempGroupOrg.getGroupName(), LastLoginUserSP.getLoginUserNo(mContext), 3);
                int avatar;
                if (group != null && group.getRole() == 10) {
                    avatar = R.mipmap.session_creat_discus;
                } else {
                    avatar = R.mipmap.session_join_discus;
                }
                helper
                        .setImageResource(R.id.main_contact_listItem_logo, avatar);
                break;
            case 11:
                helper
                        .setImageResource(R.id.main_contact_listItem_logo, R.mipmap.session_project_team);
                break;
            default:
                break;
        }

        String mGroupName;
        // With mGroupType 8 the natural name is always shown; otherwise a non-empty subject wins
        // and the natural name is the fallback.
        if (mGroupType == 8) {
            mGroupName = tempGroupOrg.getNaturalName();
        } else {
            if (tempGroupOrg.getSubject() != null && !tempGroupOrg.getSubject().isEmpty()) {
                mGroupName = tempGroupOrg.getSubject();
            } else {
                mGroupName = tempGroupOrg.getNaturalName();
            }
        }

        helper.setText(R.id.tv_contact_orglist_item_name, mGroupName);

        List<User> mTempList = greenDaoManager.queryUsersByGroupName(mContext, tempGroupOrg.getGroupName(), mGroupType);
        // No count text is written when the query returns null.
        if (mTempList != null) {
            int mOrgCount = mTempList.size();
            int index = 0;
            Iterator<User> iterator = mTempList.iterator();
            while (iterator.hasNext()) {
                User next = iterator.next();
                // Members with status 0 are counted here; the text shows the rest over the total,
                // e.g. 5 members with 2 at status 0 gives "3/5".
                if (next.getUserStatus() == 0) {
                    index++;
                }
            }
            helper.setText(R.id.tv_contact_orglist_item_count, String.format("%s/%s", (mOrgCount - index) + "", mOrgCount + ""));
        }

    }




}
