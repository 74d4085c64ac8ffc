/*
 * Same flow as the discussion-group list but for groups of kind 8: getInstance stores the picker
 * flag, onCreate reads it and builds the adapter, and initData reloads the rows from the GreenDao
 * manager on each refresh. An empty or null result shows the empty view with group-specific text.
 * Tapping a row posts its group name through startToLiveAdd in picker mode, or else starts
 * GroupChatActivity with the group object under groupObject and its name under Account.
 */
package com.mirotix.ynmessager.module.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.module.groupsession.GroupChatActivity;

import java.util.ArrayList;

public class Contact_group_fragment extends BaseContactFragment {
    private boolean is_live = false;
    private GroupListAdapter mGroupListAdapter;

    public static Contact_group_fragment getInstance(boolean is_live) {

        Contact_group_fragment contact_group_fragment = new Contact_group_fragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_LIVE, is_live);
        contact_group_fragment.setArguments(args);
        return contact_group_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            is_live = getArguments().getBoolean(IS_LIVE, false);
        }
        // The adapter starts on the empty base list; it gets real rows only when initData runs.
        mGroupListAdapter = new GroupListAdapter(getActivity(), mContactGroupList, 8);
    }

    @Override
    public void initData() {

        contact_user_list.setAdapter(mGroupListAdapter);
        // Reassigning the field keeps it identical to the list passed to setNewData, which the tap
        // handler indexes by position.
        mContactGroupList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(mContext, 8);
        if (mContactGroupList != null && mContactGroupList.size() > 0) {
            mGroupListAdapter.setNewData(mContactGroupList);
        } else {
            // Null is swapped for an empty list so the adapter and the tap handler keep a list to
            // work with.
            if (mContactGroupList == null) {
                mContactGroupList = new ArrayList<ContactGroup>();
            }
            mGroupListAdapter.setNewData(mContactGroupList);
            empty_text.setText(getResources().getString(R.string.none_contact_group));
            mGroupListAdapter.setEmptyView(mEmptyView);
        }
        if (mGroupListAdapter != null) {
            mGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The name is stored before the mode check so startToLiveAdd can post it.
                    mChatUserNum = mContactGroupList.get(position).getGroupName();
                    if (is_live) {
                        startToLiveAdd();
                        return;
                    }
                    ContactGroup so = mContactGroupList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("groupObject", so);
                    intent.putExtra("Account", so.getGroupName());
                    intent.setClass(mContext, GroupChatActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public void refresh() {

        initData();
    }
}
