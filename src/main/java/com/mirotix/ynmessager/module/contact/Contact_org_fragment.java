/*
 * Shows the top-level organizations, those whose parent id is "0", in the contact list and opens a
 * detail screen when a row is tapped. initData rebuilds the backing list from the database on each
 * call, and refresh simply reruns it; the adapter is created once and reused. Tapping a User row
 * opens the person screen. Tapping an OrganizationTree row loads that organization's child
 * organizations and members and passes them, with the organization, to the child-organization
 * screen.
 */
package com.mirotix.ynmessager.module.contact;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.ContactCommonOrgAdapter;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;

import java.util.ArrayList;

public class Contact_org_fragment extends BaseContactFragment
{
	private ContactCommonOrgAdapter contactCommonAdapter;

	@Override
	public void initData()
	{
		// A fresh list on each call keeps repeated refreshes from appending duplicates to the rows
		// already shown.
		this.mChildContactObjectList = new ArrayList<>();
		ArrayList<OrganizationTree> organizations = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByParentIdType(getActivity(),
				"0");
		if (contactCommonAdapter == null)
		{
			// Created only on the first call; later calls hand it new rows through setNewData
			// instead of building another adapter.
			contactCommonAdapter = new ContactCommonOrgAdapter(mContext, mChildContactObjectList, -1);
		}
		// The adapter is attached to the list view in both cases; with no organization it shows the empty view.
		if (organizations != null && organizations.size() > 0)
		{
			mChildContactObjectList.addAll(organizations);
			contactCommonAdapter.setNewData(mChildContactObjectList);
			contact_user_list.setAdapter(contactCommonAdapter);
		}
		else
		{
			empty_text.setText(getResources().getString(R.string.none_contact_org));
			if (contactCommonAdapter != null)
			{
				contactCommonAdapter.setEmptyView(mEmptyView);
			}
			contactCommonAdapter.setNewData(mChildContactObjectList);
			contact_user_list.setAdapter(contactCommonAdapter);
		}
		if (contactCommonAdapter != null)
		{
			// The listener is set again on every refresh; it reads the row from the adapter, so it
			// follows whatever data the latest setNewData supplied.
			contactCommonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
			{

				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position)
				{
					Object o = contactCommonAdapter.getItem(position);
					if (o instanceof User)
					{
						User contactObject = (User) o;
						mChatUserNum = contactObject.getUserNo();
						startPersonInfoActivity(contactObject);
					}
					else if (o instanceof OrganizationTree)
					{
						OrganizationTree child = (OrganizationTree) o;
						startChildOrgActivity(child, 0);
					}
				}
			});
		}
	}

	public void refresh()
	{
		initData();
	}

	public void startPersonInfoActivity(User contactUser)
	{
		Intent intent = new Intent(mContext, ContactPersonInfoActivity.class);
		intent.putExtra("contactInfo", contactUser);
		startActivity(intent);
	}

	/**
	 * Each list extra is added only when its query returns non-null, so the receiving screen must
	 * cope with a missing extra.
	 */
	protected void startChildOrgActivity(OrganizationTree parentOrg,
	                                     int isBack)
	{
		Intent intent = new Intent(mContext, ContactChildOrgActivity.class);
		intent.putExtra("isBack", isBack);
		intent.putExtra("parentOrg", parentOrg);

		ArrayList<OrganizationTree> childOrgList = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByParentId(getActivity(),
				parentOrg.getOrgNo());
		if (childOrgList != null)
		{
			intent.putExtra("childOrgList", childOrgList);
		}

		ArrayList<User> users = (ArrayList<User>) greenDaoManager.queryUsersByOrgNo(getActivity(),
				parentOrg.getOrgNo());
		if (users != null)
		{
			intent.putExtra("childOrgUser", users);
		}

		mContext.startActivity(intent);
	}

}
