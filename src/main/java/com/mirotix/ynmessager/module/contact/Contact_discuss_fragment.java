/*
 * Shows the groups that the GreenDao manager returns for kind 9 and reacts to taps on them.
 * getInstance puts the picker flag in the arguments, onCreate reads it and builds the adapter, and
 * each initData call reloads the rows, falling back to the empty view with discussion-group text
 * when none come back. A tap either posts the group name through startToLiveAdd in picker mode or
 * opens DisChatActivity with the tapped group.
 */
package com.mirotix.ynmessager.module.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.module.dissession.DisChatActivity;

import java.util.ArrayList;

public class Contact_discuss_fragment extends BaseContactFragment {
    private boolean is_live = false;
    private GroupListAdapter mGroupListAdapter;

    public static Contact_discuss_fragment getInstance(boolean is_live) {

        Contact_discuss_fragment contact_discuss_fragment = new Contact_discuss_fragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_LIVE, is_live);
        contact_discuss_fragment.setArguments(args);
        return contact_discuss_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            is_live = getArguments().getBoolean(IS_LIVE, false);
        }
        // Built over the still-empty base list; initData later swaps in the queried list with
        // setNewData.
        mGroupListAdapter = new GroupListAdapter(getActivity(), mContactGroupList, 9);
    }

    @Override
    public void initData() {

        contact_user_list.setAdapter(mGroupListAdapter);
        // The field is replaced, not filled, so the tap handler below indexes the same list the
        // adapter was last given.
        mContactGroupList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(mContext, 9);
        if (mContactGroupList != null && mContactGroupList.size() > 0) {
            mGroupListAdapter.setNewData(mContactGroupList);
        } else {
            empty_text.setText(getResources().getString(R.string.none_contact_discuss));
            // A null result becomes an empty list so setNewData gets a list rather than null.
            if (mContactGroupList == null) mContactGroupList = new ArrayList<ContactGroup>();
            mGroupListAdapter.setNewData(mContactGroupList);
            if(mGroupListAdapter!=null)
                mGroupListAdapter.setEmptyView(mEmptyView);
        }

        // Installed again on every initData call, replacing the previous listener.
        if(mGroupListAdapter!=null)
        mGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mChatUserNum = mContactGroupList.get(position).getGroupName();
                // In picker mode the handler returns after posting, so no chat screen opens.
                if (is_live) {
                    startToLiveAdd();
                    return;
                }
                ContactGroup so = mContactGroupList.get(position);
                Intent intent = new Intent();
                intent.putExtra("groupObject", so);
                intent.putExtra("Account", so.getGroupName());
                intent.setClass(mContext, DisChatActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    public void refresh() {

        initData();
    }
}
