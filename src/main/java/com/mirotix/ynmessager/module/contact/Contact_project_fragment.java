/*
 * Lists project-team groups from the local database and, on tap, either opens the team chat or,
 * when built with is_live set, hands off to startToLiveAdd. getInstance stores the flag in the
 * arguments bundle, and onCreate reads it back and builds the adapter. initData, also used by
 * refresh, reloads the groups and rebinds the adapter. It relies on onCreate having run first.
 */
package com.mirotix.ynmessager.module.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.module.projectsession.ProjectTeamChatActivity;

import java.util.ArrayList;

public class Contact_project_fragment extends BaseContactFragment
{
	private GroupListAdapter mGroupListAdapter;
	private boolean is_live = false;

	public static Contact_project_fragment getInstance(boolean is_live)
	{
		Contact_project_fragment fragment = new Contact_project_fragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_live", is_live);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// Defaults to false when the bundle lacks the key, so a fragment made without
			// getInstance opens chats.
			is_live = getArguments().getBoolean("is_live", false);
		}
		// group type 11: project teams
		mGroupListAdapter = new GroupListAdapter(getActivity(), mContactGroupList,
				11);
	}

	@Override
	public void initData()
	{
		// The query result replaces mContactGroupList, so the adapter built in onCreate gets the
		// current rows only through setNewData below.
		mContactGroupList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(mContext,
				11);
		contact_user_list.setAdapter(mGroupListAdapter);
		if (mContactGroupList != null && mContactGroupList.size() > 0)
		{
			mGroupListAdapter.setNewData(mContactGroupList);
		}
		else
		{
			empty_text.setText(getResources().getString(R.string.none_contact_project));
			mGroupListAdapter.setNewData(mContactGroupList);
			mGroupListAdapter.setEmptyView(mEmptyView);
		}

		if (mGroupListAdapter != null)
		{
			mGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
			{

				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position)
				{
					// Reads mContactGroupList by position, which matches the adapter rows because
					// the same list was passed to setNewData.
					mChatUserNum = mContactGroupList.get(position).getGroupName();
					if (is_live) {
						startToLiveAdd();
						return;
					}
					ContactGroup context = mContactGroupList.get(position);

					Intent intent = new Intent();
					intent.putExtra("groupObject", context);
					intent.putExtra("Account", context.getGroupName());
					intent.setClass(mContext, ProjectTeamChatActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
	}

	public void refresh()
	{
		initData();
	}
}
