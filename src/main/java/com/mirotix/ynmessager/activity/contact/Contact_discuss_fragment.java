/*
 * Tab listing discussion groups. getInstance stores the live flag in the arguments; onCreate reads
 * it back and builds a GroupListAdapter for list type 9. initData loads type 9 groups from
 * GreenDao into that adapter and shows the empty view when none come back. Tapping a row either
 * posts the group name through startToLiveAdd in live mode or opens DisChatActivity with the
 * group.
 */
package com.mirotix.ynmessager.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.dissession.DisChatActivity;
import com.mirotix.ynmessager.bean.contact.ContactGroup;

import java.util.ArrayList;

public class Contact_discuss_fragment extends BaseContactFragment {

  private GroupListAdapter mGroupListAdapter;
  /**
   * True when the tab is picking a chat for a live session rather than opening one.
   */
  private boolean is_live = false;

  public static Contact_discuss_fragment getInstance(boolean is_live) {
    Contact_discuss_fragment contact_discuss_fragment = new Contact_discuss_fragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(IS_LIVE, is_live);
    contact_discuss_fragment.setArguments(bundle);
    return contact_discuss_fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      is_live = getArguments().getBoolean(IS_LIVE, false);
    }
    mGroupListAdapter = new GroupListAdapter(getActivity(), mContactGroupList, 9);
  }

  @Override
  public void initData() {

    // This needs onViewCreated to have run, since contact_user_list and empty_text come from it,
    // and onCreate, which built the adapter.
    contact_user_list.setAdapter(mGroupListAdapter);
    // This replaces the list field with a fresh query result. The click handler reads this field
    // at click time, so a row position indexes the same list just given to the adapter.
    mContactGroupList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(mContext, 9);//获取讨论组数据

    if (mContactGroupList != null && mContactGroupList.size() > 0) {
      mGroupListAdapter.setNewData(mContactGroupList);
    } else {
      // With no groups, the adapter gets an empty list and shows mEmptyView carrying the
      // discussion-specific message.
      empty_text.setText(getResources().getString(R.string.none_contact_discuss));
      if (mGroupListAdapter != null) {
        mGroupListAdapter.setNewData(new ArrayList<ContactGroup>());
        mGroupListAdapter.setEmptyView(mEmptyView);
      }
    }


    // Each call installs the listener again. In live mode only the group name is passed on;
    // otherwise the whole group and its name go to the chat screen as extras.
    if (mGroupListAdapter != null)
      mGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          mChatUserNum = mContactGroupList.get(position).getGroupName();
          ContactGroup tempGroup = mContactGroupList.get(position);
          if (is_live) {
            startToLiveAdd();
          } else {
            Intent chatIntent = new Intent();
            chatIntent.putExtra("groupObject", tempGroup);
            chatIntent.putExtra("Account", tempGroup.getGroupName());
            chatIntent.setClass(mContext, DisChatActivity.class);
            mContext.startActivity(chatIntent);
          }
        }
      });
  }

  /**
   * Reloads the groups from the database and re-applies the adapter, the empty state and click
   * handling.
   */
  public void refresh() {
    initData();
  }
}
