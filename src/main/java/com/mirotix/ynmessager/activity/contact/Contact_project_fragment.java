/*
 * Lists the contact groups stored with type 11 and, on a tap, either calls startToLiveAdd or opens
 * ProjectTeamChatActivity for that group, depending on the is_live flag given to getInstance.
 * onCreate reads the flag from the arguments and builds the GroupListAdapter once. initData
 * reloads the group list from the database on every call, including through refresh, and feeds it
 * to that single adapter.
 */
package com.mirotix.ynmessager.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.projectsession.ProjectTeamChatActivity;
import com.mirotix.ynmessager.bean.contact.ContactGroup;

import java.util.ArrayList;

public class Contact_project_fragment extends BaseContactFragment {
    private GroupListAdapter mGroupListAdapter;
    private boolean is_live = false;

    /**
     * The flag travels in the fragment arguments, so onCreate reads it back from there instead of
     * receiving it from a constructor.
     */
    public static Contact_project_fragment getInstance(boolean isLive) {
        Contact_project_fragment contact_project_fragment = new Contact_project_fragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_live", isLive);
        contact_project_fragment.setArguments(bundle);
        return contact_project_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to false when the key is absent.
            is_live = getArguments().getBoolean("is_live",false);
        }
        // The adapter keeps type 11 for its own member queries; the rows themselves arrive later
        // through setNewData in initData.
        mGroupListAdapter = new GroupListAdapter(getActivity(), mContactGroupList, 11);

    }

    @Override
    public void initData() {
        // Replaces the field on each call; the click listener below indexes into this same field,
        // which matches the adapter's rows whenever the query returned any.
        mContactGroupList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(mContext, 11);

        contact_user_list.setAdapter(mGroupListAdapter);
        if (mContactGroupList != null && mContactGroupList.size() > 0) {
            mGroupListAdapter.setNewData(mContactGroupList);
        } else {
            // A new empty list rather than the possibly null query result keeps the adapter's data
            // non-null while the empty view is shown.
            mGroupListAdapter.setNewData(new ArrayList<ContactGroup>());
            empty_text.setText(getResources().getString(R.string.none_contact_project));
            mGroupListAdapter.setEmptyView(mEmptyView);
        }
        if (mGroupListAdapter != null) {
            mGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // For groups the shared mChatUserNum field holds the group name, not a user
                    // number.
                    mChatUserNum = mContactGroupList.get(position).getGroupName();
                    ContactGroup tempGroup = mContactGroupList.get(position);
                    if (is_live) {
                        startToLiveAdd();
                    } else {
                        Intent chatIntent = new Intent();
                        chatIntent.putExtra("groupObject", tempGroup);
                        // The group name is sent a second time as "Account", alongside the whole
                        // group object.
                        chatIntent.putExtra("Account", tempGroup.getGroupName());
                        chatIntent.setClass(mContext, ProjectTeamChatActivity.class);
                        mContext.startActivity(chatIntent);
                    }
                }
            });
        }

    }

    public void refresh() {
        initData();
    }
}
