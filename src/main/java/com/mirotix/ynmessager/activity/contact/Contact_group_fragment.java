/*
 * Tab listing regular groups. It mirrors the discussion tab but queries and builds its adapter
 * with list type 8 and opens GroupChatActivity. getInstance puts the live flag into the arguments,
 * and onCreate restores it before the adapter exists. initData fills the adapter from GreenDao or
 * falls back to the empty view. refresh repeats that load.
 */
package com.mirotix.ynmessager.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.groupsession.GroupChatActivity;
import com.mirotix.ynmessager.bean.contact.ContactGroup;

import java.util.ArrayList;

public class Contact_group_fragment extends BaseContactFragment {

  private GroupListAdapter mGroupListAdapter;
  /**
   * When true, a tap forwards the group name for a live session instead of opening the group chat.
   */
  private boolean is_live = false;

  public static Contact_group_fragment getInstance(boolean is_live) {
    Contact_group_fragment contact_group_fragment = new Contact_group_fragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(IS_LIVE, is_live);
    contact_group_fragment.setArguments(bundle);
    return contact_group_fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      is_live = getArguments().getBoolean(IS_LIVE, false);
    }
    mGroupListAdapter = new GroupListAdapter(getActivity(), mContactGroupList, 8);
  }

  @Override
  public void initData() {
    // The call depends on the RecyclerView from onViewCreated and the adapter from onCreate, so
    // initData must come after both.
    contact_user_list.setAdapter(mGroupListAdapter);
    // The field is reassigned to the query result. The item click handler below looks positions up
    // in this same list, which keeps taps aligned with the rows shown.
    mContactGroupList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(mContext, 8);//获取群组数据

    if (mContactGroupList != null && mContactGroupList.size() > 0) {
      mGroupListAdapter.setNewData(mContactGroupList);
    } else {
      // An empty or null result shows mEmptyView with the no-groups message over an emptied
      // adapter.
      empty_text.setText(getResources().getString(R.string.none_contact_group));
      mGroupListAdapter.setNewData(new ArrayList<ContactGroup>());
      mGroupListAdapter.setEmptyView(mEmptyView);
    }

    if (mGroupListAdapter != null)
      mGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // The group name doubles as the chat number that startToLiveAdd posts.
          mChatUserNum = mContactGroupList.get(position).getGroupName();
          ContactGroup tempGroup = mContactGroupList.get(position);

          if (is_live) {
            startToLiveAdd();
          } else {
            Intent chatIntent = new Intent();
            // The chat screen receives both the whole group under "groupObject" and its name under
            // "Account".
            chatIntent.putExtra("groupObject", tempGroup);
            chatIntent.putExtra("Account", tempGroup.getGroupName());
            chatIntent.setClass(mContext, GroupChatActivity.class);
            mContext.startActivity(chatIntent);
          }
        }
      });
  }

  /**
   * Re-queries the groups and rebuilds the list state through initData.
   */
  public void refresh() {
    initData();
  }
}
