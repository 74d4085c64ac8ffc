/*
 * Pages organization entries, 40 at a time, out of the local database into the contact list, drops
 * top-level ones, and opens a detail screen when a row is tapped. onCreate builds the adapter
 * once. initData, also run by refresh, resets the list and page counter, wires the click and
 * load-more listeners and fetches page 0. Each load-more request bumps mPage and calls getData,
 * which appends the page and tells the adapter whether more may follow. Tapping an organization
 * opens the child-organization screen with its sub-organizations and members of the logged-in
 * user's type.
 */
package com.mirotix.ynmessager.module.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.ContactUserCommonAdapter;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import java.util.ArrayList;
import java.util.Iterator;

public class Contact_user_fragment extends BaseContactFragment
{
	private int mPage = 0;
	private ContactUserCommonAdapter contactUserCommonAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (contactUserCommonAdapter == null)
		{
			contactUserCommonAdapter = new ContactUserCommonAdapter(getActivity(), mChildContactObjectList, LastLoginUserSP.getInstance(mContext).getUserType());
		}
	}

	@Override
	public void initData()
	{
		this.mChildContactObjectList = new ArrayList<>();
		mPage = 0;
		// Without the list view there is nothing to bind, so loading stops here; mPage and the
		// backing list have still been reset.
		if (contact_user_list == null)
		{
			return;
		}
		contact_user_list.setAdapter(contactUserCommonAdapter);
		if (contactUserCommonAdapter != null)
		{
			contactUserCommonAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
			contactUserCommonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
			{

				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position)
				{
					Object o = contactUserCommonAdapter.getItem(position);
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

			// Passing contact_user_list ties the load-more trigger to that list view.
			contactUserCommonAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
			{
				@Override
				public void onLoadMoreRequested()
				{
					mPage++;
					getData(mPage);
				}
			}, contact_user_list);
		}
		getData(mPage);
	}

	private void getData(int page)
	{
		int pageSize = 40;
		ArrayList<OrganizationTree> organizations = getOrganizationTrees(page, pageSize);
		boolean isNotLoadMore = false;
		// Paging stops once a query returns fewer than pageSize rows. The check runs before
		// filtering, so removed top-level rows do not end it: 40 rows fetched with 3 top-level
		// ones add 37 rows and leave load-more open, while 25 rows fetched end it.
		if (organizations == null || organizations.size() != pageSize)
		{
			isNotLoadMore = true;
		}
		Iterator<OrganizationTree> iterator;
		// size also counts rows before filtering, so a first page made only of top-level rows is
		// not treated as empty.
		int size = organizations == null ? 0 : organizations.size();
		if (size > 0)
		{
			iterator = organizations.iterator();
			while (iterator.hasNext())
			{
				if (iterator.next().getParentOrgNo().equals("0"))
				{//过滤最上层数据
					iterator.remove();
				}
			}
		}

		if (page == 0)
		{
			// Page 0 turns load-more back on, which an earlier loadMoreEnd may have switched off
			// before a refresh.
			contactUserCommonAdapter.setEnableLoadMore(true);
			if (size == 0)
			{
				contactUserCommonAdapter.setNewData(mChildContactObjectList);
				showEmpty();
			}
			else
			{
				mChildContactObjectList.addAll(organizations);
				contactUserCommonAdapter.setNewData(mChildContactObjectList);
			}
		}
		else
		{
			if (size > 0)
			{
				mChildContactObjectList.addAll(organizations);
				contactUserCommonAdapter.setNewData(mChildContactObjectList);
			}
		}

		if (isNotLoadMore)
		{
			contactUserCommonAdapter.loadMoreEnd(true);
		}
		else
		{
			contactUserCommonAdapter.loadMoreComplete();
		}
	}

	/**
	 * Used only for an empty first page; getData then still calls loadMoreEnd, because 0 rows is
	 * fewer than pageSize.
	 */
	private void showEmpty()
	{
		contactUserCommonAdapter.loadMoreComplete();
		empty_text.setText(getResources().getString(R.string.none_contact_user_class));
		if (contactUserCommonAdapter != null)
		{
			contactUserCommonAdapter.setEmptyView(mEmptyView);
		}
		contactUserCommonAdapter.notifyDataSetChanged();
	}

	private ArrayList<OrganizationTree> getOrganizationTrees(int page, int pageSize)
	{
		return (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByType(getActivity(), page, pageSize);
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

		// Members are filtered by the logged-in user's type read from LastLoginUserSP.
		ArrayList<User> users = (ArrayList<User>) greenDaoManager.queryUsersByOrgNoAndType2(getActivity(),
				parentOrg.getOrgNo(),
				LastLoginUserSP.getInstance(mContext).getUserType());
		if (users != null)
		{
			intent.putExtra("childOrgUser", users);
		}

		mContext.startActivity(intent);
	}
}
