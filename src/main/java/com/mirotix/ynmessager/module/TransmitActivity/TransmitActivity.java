/*
 * Lists every stored group of types 8, 9 and 11 and forwards the message passed in to the row the
 * user taps. onCreate fills two lists in one loop, mGroups and the row labels, so a row position
 * indexes straight into mGroups. forward() rebuilds the message body under the user's own name and
 * sends it as a groupchat packet. It then saves the message to the group's or the project's
 * message table and writes the recent chat, so the forwarded message shows in that chat. The
 * boolean result of the send sets both the stored success flag and the closing toast.
 */
package com.mirotix.ynmessager.module.TransmitActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NoticesManager;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Forwards a chat message (extra {@link #TransEntity}, a TransMsgEntity) to one of the user's
 * groups, discussion groups or project teams: the list shows them, a tap sends the message's
 * body there as the user's own (groupchat), stores it in that chat and in its recent chat, and
 * closes the screen.
 */
public class TransmitActivity extends BaseActivity {

    /** The extra of the TransMsgEntity to forward. */
    public static final String TransEntity = "TransEntity";

    /** The group types listed, in order: group, discussion group, project team. */
    private static final int[] GROUP_TYPES = {8, 9, 11};

    /**
     * Read once in onCreate. If it is absent or has no message, the screen closes at once, so
     * forward() is never reached without one.
     */
    private TransMsgEntity mTransMsgEntity;
    private GreenDaoManager mGreenDaoManager;
    /**
     * Entry i is the group shown at list row i. It is filled only in onCreate, in the same order
     * as the label list.
     */
    private final List<ContactGroup> mGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmit);
        // getSerializableExtra returns null when the extra is missing; the check at the end of
        // onCreate handles that case.
        mTransMsgEntity = (TransMsgEntity) getIntent().getSerializableExtra(TransEntity);
        mGreenDaoManager = GreenDaoManager.getInstance(this);

        findViewById(R.id.transmit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<String> names = new ArrayList<>();
        for (int type : GROUP_TYPES) {
            // A null result skips that group type, so the type adds no rows; the other types are
            // still listed.
            List<ContactGroup> groups = mGreenDaoManager.queryGroupList(this, type);
            if (groups == null) {
                continue;
            }
            for (ContactGroup group : groups) {
                mGroups.add(group);
                // Each row reads as the type label, a middle dot and the title. For example, a
                // type 9 group with the subject "Design" shows the discussion label followed by "
                // · Design".
                names.add(getString(typeLabel(type)) + " · " + titleOf(group));
            }
        }
        ListView listView = (ListView) findViewById(R.id.transmit_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter adds no header row, so the click position is the index into
                // mGroups.
                forward(mGroups.get(position));
            }
        });
        // The empty view is shown only when none of the three types returned a group.
        findViewById(R.id.transmit_empty).setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
        // This runs after the list is built. A missing message still shows the notice toast and
        // finishes before the user can tap a row.
        if (mTransMsgEntity == null || mTransMsgEntity.getMessage() == null) {
            ToastOldUtil.toastAlerMessageCenter(this, R.string.p2pChatActivity_transmitNotice, 500);
            finish();
        }
    }

    /**
     * Every type other than 9 and 11, including 8, gets the plain group label.
     */
    private static int typeLabel(int groupType) {
        switch (groupType) {
            case 9:
                return R.string.group_type_discuss;
            case 11:
                return R.string.group_type_project;
            default:
                return R.string.group_type_group;
        }
    }

    /**
     * The subject is used when it is non-empty, then the natural name, then the group name. Only
     * null is tested for the natural name, so an empty natural name is returned as it is.
     */
    private static String titleOf(ContactGroup group) {
        if (group.getSubject() != null && !group.getSubject().isEmpty()) {
            return group.getSubject();
        }
        return group.getNaturalName() != null ? group.getNaturalName() : group.getGroupName();
    }

    /** The chat type of the messages of a group type: 2 group, 3 discussion group, 100 project team. */
    private static int chatTypeOf(int groupType) {
        switch (groupType) {
            case 9:
                return MessagePacketListenerImpl.CHAT_TYPE_DISCUSS;
            case 11:
                return MessagePacketListenerImpl.CHAT_TYPE_PROJECT;
            default:
                return MessagePacketListenerImpl.CHAT_TYPE_GROUP;
        }
    }

    /** Sends the message to the group as the user's, and stores it there. */
    private void forward(ContactGroup group) {
        // When the application holds no self user, the account and name come from the last-login
        // preferences.
        User self = mApplication.mSelfUser;
        String myUserNo = self != null ? self.getUserNo() : LastLoginUserSP.getInstance(this).getUserAccount();
        String myName = self != null ? self.getUserName() : LastLoginUserSP.getLoginName(this);

        // The stored text goes through the same HTML-to-JSON parsing as received messages. Only
        // the sender name and msgType are overwritten, so the other parsed fields carry over into
        // the forwarded copy.
        MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(mTransMsgEntity.getMessage()));
        body.setSendName(myName);
        // Text, pictures and files go to a group as a group message (msgType 2).
        body.setMsgType(2);
        String json = JSON.toJSONString(body);

        // A new Message has its own packet id. That id is also given to the stored entity, so the
        // sent packet and the stored row share one key.
        Message message = new Message();
        message.setType(Message.Type.groupchat);
        message.setFrom(JIDUtil.getJIDByAccount(myUserNo));
        message.setTo(JIDUtil.getGroupJIDByAccount(group.getGroupName()));
        message.setBody(json);
        // Nothing checks the network first; the boolean returned by sendPacket alone decides
        // "sent".
        boolean sent = XmppConnectionManager.getInstance().sendPacket(message);

        // The chat type follows the group type: 9 gives discussion, 11 gives project, and anything
        // else gives group. It decides both the table and the recent chat key.
        int chatType = chatTypeOf(group.getGroupType());
        GroupChatMsgEntity entity = new GroupChatMsgEntity();
        entity.setPacketId(message.getPacketID());
        entity.setGroupId(group.getGroupName());
        entity.setChatUserNo(myUserNo);
        entity.setSenderName(myName);
        entity.setChatType(chatType);
        entity.setMessageType(messageTypeOf(body));
        // isSend 0 marks the message as the user's own. isSuccess 0 means sent and 1 means failed;
        // no sending state (2) is stored here.
        entity.setIsSend(0);
        entity.setIsReaded(1);
        entity.setIsSuccess(sent ? 0 : 1);
        entity.setMessage(json);
        entity.setTime(String.valueOf(System.currentTimeMillis()));
        // Project team messages are stored through their own save method; the group and discussion
        // types share the group chat store.
        if (chatType == MessagePacketListenerImpl.CHAT_TYPE_PROJECT) {
            mGreenDaoManager.saveOrUpdateProject(this, entity);
        } else {
            mGreenDaoManager.saveOrUpdateGroupChatMsg(this, entity);
        }

        // A new recent chat with no unread messages. The draft of any existing entry for this
        // group and chat type is copied over, so saving does not wipe text the user was typing in
        // that chat.
        RecentChat recentChat = new RecentChat();
        recentChat.setChatType(chatType);
        recentChat.setUserNo(group.getGroupName());
        recentChat.setSenderName(myName);
        recentChat.setTitle(titleOf(group));
        recentChat.setContent(MessagePacketListenerImpl.getShowContent(body));
        // This is the same date pattern the chat screens use for recent chat times.
        recentChat.setDateTime(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        recentChat.setUnReadCount(0);
        RecentChat old = mGreenDaoManager.isChatExist(this, group.getGroupName(), chatType);
        recentChat.setDraft(old != null ? old.getDraft() : "");
        mGreenDaoManager.saveRecentChat(this, recentChat);
        // Called after the save, so the refreshed recent list includes this row.
        NoticesManager.getInstance(this).updateRecentChatList(group.getGroupName(), chatType);

        // The toast only reports the outcome. The stored row already records a failure, and the
        // screen closes either way.
        ToastOldUtil.toastAlerMessageCenter(this, sent ? R.string.transmit_done : R.string.transmit_failed, 500);
        finish();
    }

    /** 1 pictures, 2 files, else 0 text. */
    private static int messageTypeOf(MessageBodyEntity body) {
        if (body.getFiles() != null && !body.getFiles().isEmpty()) {
            return 2;
        }
        if (body.getImages() != null && !body.getImages().isEmpty()) {
            return 1;
        }
        return 0;
    }
}
