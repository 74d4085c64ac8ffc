package com.mirotix.ynmessager.module.groupsession;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.module.dissession.DisGroupPersonList;
import com.mirotix.ynmessager.module.session.activity.FindChatRecordActivity;

/**
 * A group's information: the member list of {@link DisGroupPersonList} for a group (type 8), and
 * the search of the chat's messages. Extras: groupObject (ContactGroup) or CHAT_GROUP_ID (the
 * group's id).
 */
public class GroupInfoActivity extends DisGroupPersonList {

    /** The group type of a group in the contacts. */
    private static final int GROUP_TYPE = 8;
    /** The chat type of a group's messages. */
    private static final int CHAT_TYPE = 2;

    /** The group last known: from the extras, then as the contacts have it. */
    private ContactGroup mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    }

    @Override
    protected void readGroup() {
        mGroup = (ContactGroup) getIntent().getSerializableExtra("groupObject");
        mGroupId = mGroup != null ? mGroup.getGroupName() : getIntent().getStringExtra(GroupChatActivity.CHAT_ID_KEY);
        mGroupType = GROUP_TYPE;
    }

    /** The subject, else the natural name, else the id; "群组" while the group is unknown. */
    @Override
    protected String titleOf(ContactGroup stored) {
        if (stored != null) {
            mGroup = stored;
        }
        if (mGroup == null) {
            return getString(R.string.group_type_group);
        }
        if (mGroup.getSubject() != null && !mGroup.getSubject().isEmpty()) {
            return mGroup.getSubject();
        }
        return mGroup.getNaturalName() != null ? mGroup.getNaturalName() : mGroup.getGroupName();
    }
}
