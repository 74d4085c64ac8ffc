package com.mirotix.ynmessager.module.groupsession;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.contact.ContactPersonInfoActivity;
import com.mirotix.ynmessager.module.session.activity.FindChatRecordActivity;

import java.util.List;

/**
 * A group's information: its name, the number of its members and the members (a tap shows the
 * person), and the search of the chat's messages. Extras: groupObject (ContactGroup) or
 * CHAT_GROUP_ID (the group's id). The members are read again each time the screen shows.
 */
public class GroupInfoActivity extends BaseActivity {

    /** The group type of a group in the contacts. */
    private static final int GROUP_TYPE = 8;
    /** The chat type of a group's messages. */
    private static final int CHAT_TYPE = 2;

    private GreenDaoManager mGreenDaoManager;
    private String mGroupId;
    private ContactGroup mGroup;
    private TextView mTitleTV;
    private TextView mCountTV;
    private GroupMemberAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        mGreenDaoManager = GreenDaoManager.getInstance(this);

        mGroup = (ContactGroup) getIntent().getSerializableExtra("groupObject");
        mGroupId = mGroup != null ? mGroup.getGroupName() : getIntent().getStringExtra(GroupChatActivity.CHAT_ID_KEY);

        mTitleTV = (TextView) findViewById(R.id.member_list_title);
        mCountTV = (TextView) findViewById(R.id.member_list_count);
        findViewById(R.id.member_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View search = findViewById(R.id.member_list_search);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupInfoActivity.this, FindChatRecordActivity.class);
                intent.putExtra(FindChatRecordActivity.EXTRA_CHAT_ID, mGroupId);
                intent.putExtra(FindChatRecordActivity.EXTRA_CHAT_TYPE, CHAT_TYPE);
                startActivity(intent);
            }
        });

        ListView listView = (ListView) findViewById(R.id.member_list);
        mAdapter = new GroupMemberAdapter(this, mGroupId, GROUP_TYPE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupInfoActivity.this, ContactPersonInfoActivity.class);
                intent.putExtra("contactInfo", mAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContactGroup stored = mGreenDaoManager.getGroupBeanById(this, mGroupId, GROUP_TYPE);
        if (stored != null) {
            mGroup = stored;
        }
        mTitleTV.setText(mGroup == null ? getString(R.string.group_type_group) : titleOf(mGroup));
        List<User> users = mGreenDaoManager.queryUsersByGroupName(this, mGroupId, GROUP_TYPE);
        mAdapter.setUsers(users);
        mCountTV.setText(getString(R.string.group_member_count, users == null ? 0 : users.size()));
    }

    /** The subject, else the natural name, else the id. */
    static String titleOf(ContactGroup group) {
        if (group.getSubject() != null && !group.getSubject().isEmpty()) {
            return group.getSubject();
        }
        return group.getNaturalName() != null ? group.getNaturalName() : group.getGroupName();
    }
}
