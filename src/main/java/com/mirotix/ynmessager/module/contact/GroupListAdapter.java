/*
 * Binds each ContactGroup row to an icon, a display name and an online/total member count,
 * querying the database through GreenDaoManager as each row is drawn. The icon follows the item's
 * own group type. The name rule and the member query use the type given to the constructor. For
 * discussions the icon depends on the logged-in user's role in that discussion.
 */
package com.mirotix.ynmessager.module.contact;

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

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<ContactGroup, BaseViewHolder>
{
	private LayoutInflater inflater;
	private int mGroupType;
	private List<ContactGroup> nContactGroupList;
	private Context mContext;
	private GreenDaoManager greenDaoManager;

	public GroupListAdapter(Context context, List<ContactGroup> contactGroupList, int type)
	{
		super(R.layout.contact_org_orglist_item, contactGroupList);
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		greenDaoManager = GreenDaoManager.getInstance(context);
		this.mGroupType = type;
		this.nContactGroupList = contactGroupList;
	}

	@Override
	protected void convert(BaseViewHolder helper, ContactGroup item)
	{
		// group types: 11 project team, 8 group, 9 discussion
		switch (item.getGroupType())
		{
			case 11:
				helper.setImageResource(R.id.main_contact_listItem_logo, R.mipmap.session_project_team);
				break;
			case 8:
				helper.setImageResource(R.id.main_contact_listItem_logo, R.mipmap.session_group);
				break;
			case 9:
				int role = 0;
				// A missing membership record leaves role at 0, which selects the
				// joined-discussion icon.
				ContactGroupUser user = greenDaoManager.getContactGroupUserById(mContext, item.getGroupName(), LastLoginUserSP.getLoginUserNo(mContext), 3);
				if (user != null)
				{
					role = user.getRole();
				}
				int resId = R.mipmap.session_join_discus;
				// role 10: creator of the discussion
				if (role == 10)
				{
					resId = R.mipmap.session_creat_discus;
				}
				helper.setImageResource(R.id.main_contact_listItem_logo, resId);
				break;
		}

		// For adapter type 8 the natural name is shown; for other types the subject is preferred,
		// with the natural name used when the subject is null or empty.
		helper.setText(R.id.tv_contact_orglist_item_name, mGroupType == 8 ? item.getNaturalName() : item.getSubject() == null || item.getSubject().isEmpty() ? item.getNaturalName() : item.getSubject());
		List<User> memberList = greenDaoManager.queryUsersByGroupName(mContext, item.getGroupName(), mGroupType);
		if (memberList != null)
		{
			int all = memberList.size();
			// Counts down from the total for each member whose status is 0: with 5 members, 2 of
			// them at status 0, the label reads "3/5". When the query returns null the count label
			// is left unchanged.
			int onLineCount = all;
			for (User contactObject : memberList)
			{
				if (contactObject.getUserStatus() == 0)
				{
					onLineCount--;
				}
			}
			helper.setText(R.id.tv_contact_orglist_item_count, String.format("%s/%s", "" + onLineCount, "" + all));
		}
	}
}
