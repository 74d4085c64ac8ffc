package com.mirotix.ynmessager.module.dissession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mirotix.ynmessager.module.groupsession.GroupMemberAdapter;
import com.mirotix.ynmessager.receiver.CommonReceiver;

import java.util.List;

/**
 * The members of a discussion group, project team or group (a tap shows the person). Extras:
 * discussion_group_id (the group's id) and GROUP_TYPE (9 discussion group, 11 project team,
 * 8 group). The members are read again each time the screen shows, and when the server changes
 * the group.
 */
public class DisGroupPersonList extends BaseActivity {

    public static final String EXTRA_GROUP_ID = "discussion_group_id";
    public static final String EXTRA_GROUP_TYPE = "GROUP_TYPE";

    private GreenDaoManager mGreenDaoManager;
    /** The group's id, set by {@link #readGroup()}. */
    protected String mGroupId;
    /** The group's type, set by {@link #readGroup()}. */
    protected int mGroupType;
    private TextView mTitleTV;
    private TextView mCountTV;
    private GroupMemberAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        mGreenDaoManager = GreenDaoManager.getInstance(this);
        readGroup();

        mTitleTV = (TextView) findViewById(R.id.member_list_title);
        mCountTV = (TextView) findViewById(R.id.member_list_count);
        findViewById(R.id.member_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.member_list);
        mAdapter = new GroupMemberAdapter(this, mGroupId, mGroupType);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DisGroupPersonList.this, ContactPersonInfoActivity.class);
                intent.putExtra("contactInfo", mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // A group's or discussion group's members add others here (a project team's info screen checks the role first).
        View add = findViewById(R.id.member_list_add);
        add.setVisibility(mGroupType == 11 ? View.GONE : View.VISIBLE);
        add.setOnClickListener(v -> startActivity(new Intent(this, DisAddActivity.class)
                .putExtra(EXTRA_GROUP_ID, mGroupId).putExtra(EXTRA_GROUP_TYPE, mGroupType)));
        registerReceiver(mUpdateReceiver, new IntentFilter(CommonReceiver.ACTION_GROUP_UPDATE), CommonReceiver.PERMISSION, null);
    }

    /** The server changed a group (members added): the list is read again. */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMembers();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    /** Sets mGroupId and mGroupType from the extras. */
    protected void readGroup() {
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        mGroupType = getIntent().getIntExtra(EXTRA_GROUP_TYPE, 9);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMembers();
    }

    private void showMembers() {
        mTitleTV.setText(titleOf(mGreenDaoManager.getGroupBeanById(this, mGroupId, mGroupType)));
        List<User> users = mGreenDaoManager.queryUsersByGroupName(this, mGroupId, mGroupType);
        mAdapter.setUsers(users);
        mCountTV.setText(getString(R.string.group_member_count, users == null ? 0 : users.size()));
    }

    /**
     * The title: the group's subject, else its natural name, else "成员".
     *
     * @param stored the group as the contacts have it, or null
     */
    protected String titleOf(ContactGroup stored) {
        String name = stored == null ? null
                : (stored.getSubject() != null && !stored.getSubject().isEmpty() ? stored.getSubject() : stored.getNaturalName());
        return name != null ? name : getString(R.string.group_members_title);
    }
}
