package com.mirotix.ynmessager.bean.groupsession;

import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;

/**
 * A message of a group, discussion group, project team or live meeting room; chatUserNo is the
 * sender and groupId the room.
 */
public class GroupChatMsgEntity extends BaseChatMsgEntity {

    /** The group's id (its groupName). */
    private String groupId;

    public GroupChatMsgEntity() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
