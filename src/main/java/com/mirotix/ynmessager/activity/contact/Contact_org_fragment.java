/*
 * Shows the top-level organizations (queried with parent id "0") in the contact list and opens a
 * detail screen when a row is tapped. initData rebuilds the backing list and either fills the list
 * view through ContactCommonOrgAdapter or shows the empty view, then attaches the click listener;
 * refresh just reruns it. A tapped User opens the person info screen. A tapped OrganizationTree
 * first triggers a database lookup of that organization's child organizations and users, which are
 * packed into the intent for the child organization screen.
 */
package com.mirotix.ynmessager.activity.contact;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.ContactCommonOrgAdapter;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;

import java.util.ArrayList;

public class Contact_org_fragment extends BaseContactFragment {
    private ContactCommonOrgAdapter contactCommonAdapter;

    @Override
    public void initData() {
        // A fresh list on each call, so a refresh does not append to rows from an earlier load;
        // the adapter itself is created only once and receives each new list through setNewData.
        mChildContactObjectList = new ArrayList<>();
        ArrayList<OrganizationTree> tempList = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByParentIdType(getActivity(), "0");
        if (contactCommonAdapter == null) {
            contactCommonAdapter = new ContactCommonOrgAdapter(mContext, mChildContactObjectList, -1);
        }
        if (tempList != null && tempList.size() > 0) {
            mChildContactObjectList.addAll(tempList);
            contactCommonAdapter.setNewData(mChildContactObjectList);
            contact_user_list.setAdapter(contactCommonAdapter);
        } else {
            // The empty text is set before the empty view is attached, so the view shows the
            // organization-specific message.
            empty_text.setText(getResources().getString(R.string.none_contact_org));
            if (contactCommonAdapter != null) {
                contactCommonAdapter.setEmptyView(mEmptyView);
                contactCommonAdapter.setNewData(mChildContactObjectList);
                contact_user_list.setAdapter(contactCommonAdapter);
            }
        }
        if (contactCommonAdapter != null) {
            // Runs on every initData call and replaces the listener set by the previous call.
            contactCommonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // getItem reads the adapter's current data, so the position maps onto whatever
                    // list setNewData last received.
                    Object mObject = contactCommonAdapter.getItem(position);
                    if (mObject instanceof User) {
                        User mUser = (User) mObject;
                        // Stores the tapped user's number in the base fragment's shared field
                        // before the info screen opens.
                        mChatUserNum = mUser.getUserNo();
                        startPersonInfoActivity(mUser);
                    } else if (mObject instanceof OrganizationTree) {
                        OrganizationTree tempOrg = (OrganizationTree) mObject;
                        startChildOrgActivity(tempOrg, 0);
                    }
                }
            });
        }
    }

    public void refresh() {
        initData();
    }

    public void startPersonInfoActivity(User mUser) {
        Intent infoIntent = new Intent(mContext, ContactPersonInfoActivity.class);
        infoIntent.putExtra("contactInfo", mUser);
        startActivity(infoIntent);
    }


    protected void startChildOrgActivity(OrganizationTree mOrgTree, int isBack) {
        Intent childOrgIntent = new Intent(mContext, ContactChildOrgActivity.class);
        childOrgIntent.putExtra("isBack", isBack);
        childOrgIntent.putExtra("parentOrg", mOrgTree);
        // Child organizations and users are both looked up by the tapped organization's number; a
        // null result leaves that extra out entirely rather than sending an empty list.
        ArrayList<OrganizationTree> tempList = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByParentId(getActivity(), mOrgTree.getOrgNo());
        if (tempList != null) {
            childOrgIntent.putExtra("childOrgList", tempList);
        }
        ArrayList<User> tempUsers = (ArrayList<User>) greenDaoManager.queryUsersByOrgNo(getActivity(), mOrgTree.getOrgNo());
        if (tempUsers != null) {
            childOrgIntent.putExtra("childOrgUser", tempUsers);
        }
        // Started through mContext, not through the fragment's own startActivity as in
        // startPersonInfoActivity.
        mContext.startActivity(childOrgIntent);
    }
}
