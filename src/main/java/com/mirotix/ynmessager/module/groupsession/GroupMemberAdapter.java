/*
 * Binds a list of users to two-line rows: the title is the user's name, or the user number when
 * the name is null. The info line joins a role, looked up in the local database on each bind, with
 * the organisation name, and is hidden when both are empty. The group id and type given at
 * construction choose which membership record is looked up. setUsers replaces the list and
 * redraws.
 */
package com.mirotix.ynmessager.module.groupsession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group (group, discussion group or project team) for a ListView: the name, and
 * below it the role (owner or administrator) and the organisation.
 */
public class GroupMemberAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final String mGroupId;
    /** 8 group, 9 discussion group, 11 project team. */
    private final int mGroupType;
    /**
     * Starts empty, so getCount is 0 before setUsers. setUsers keeps the caller's list itself, so
     * later changes the caller makes to it show only after another notify.
     */
    private List<User> mUsers = new ArrayList<>();

    public GroupMemberAdapter(Context context, String groupId, int groupType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGroupId = groupId;
        mGroupType = groupType;
    }

    public void setUsers(List<User> users) {
        // A null list becomes an empty one, so getCount and getItem never run on null.
        mUsers = users == null ? new ArrayList<User>() : users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public User getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with a user once setUsers reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when none is offered.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_two_line, parent, false);
        }
        User user = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.two_line_title);
        TextView info = (TextView) convertView.findViewById(R.id.two_line_info);
        // When the name is null the user number is shown instead, so the title is not left blank.
        name.setText(user.getUserName() != null ? user.getUserName() : user.getUserNo());

        StringBuilder line = new StringBuilder();
        // This is a database query on every bind, including each rebind of a recycled row while
        // scrolling.
        ContactGroupUser member = GreenDaoManager.getInstance(mContext)
                .getContactGroupUserById(mContext, mGroupId, user.getUserNo(), mGroupType);
        // Role 10 gives the owner text and 20 the admin text. Any other value, or no record, adds
        // no role.
        if (member != null && member.getRole() == 10) {
            line.append(mContext.getString(R.string.group_role_owner));
        } else if (member != null && member.getRole() == 20) {
            line.append(mContext.getString(R.string.group_role_admin));
        }
        if (user.getOrgName() != null && !user.getOrgName().isEmpty()) {
            // Two spaces separate the role from the organisation, for example the owner text, then
            // two spaces, then the organisation name; with only one of them there is no separator.
            if (line.length() > 0) {
                line.append("  ");
            }
            line.append(user.getOrgName());
        }
        info.setText(line);
        // Rows are recycled, so visibility is set on every bind; otherwise a row once hidden would
        // stay hidden for a member who has text.
        info.setVisibility(line.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
