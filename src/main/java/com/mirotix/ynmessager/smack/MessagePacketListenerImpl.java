package com.mirotix.ynmessager.smack;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.TimberUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.Date;

/**
 * The message listener of the main connection. It turns each incoming message into what the app
 * works with and hands it to XmppConnectionManager:
 * <ul>
 * <li>chat: a P2PChatMsgEntity (chatType 1) for the chat of the sender's user number;</li>
 * <li>groupchat, from &lt;group&gt;@group.&lt;service&gt;/&lt;sender&gt;: a GroupChatMsgEntity for the
 * chat of the group's id, with chatType 2 (group), 3 (discussion group) or 100 (project team) as
 * the local contacts know the group;</li>
 * <li>a message with a subject and no body: reveiveSubjects of the chat's callback;</li>
 * <li>headline from the server: a revocation notice (body {"revoke": msgId, "chatId", "chatType"})
 * or a group notice (body {"action": "create"|"update", "group": {...}}).</li>
 * </ul>
 * The static helpers also read the messages of a chat-history answer.
 */
public class MessagePacketListenerImpl implements PacketListener {

    private static final String TAG = "MessagePacketListenerImpl";

    /** The format of the server's send time (Message.getSendTime()). */
    public static final String SEND_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /** chatType of a one-to-one chat. */
    public static final int CHAT_TYPE_P2P = 1;
    /** chatType of a group. */
    public static final int CHAT_TYPE_GROUP = 2;
    /** chatType of a discussion group. */
    public static final int CHAT_TYPE_DISCUSS = 3;
    /** chatType of a project team. */
    public static final int CHAT_TYPE_PROJECT = 100;

    /** How an @ of everyone is written in a message's content. */
    public static final String AIT_ALL = "[/@所有人]";

    private final Context mContext;
    private final XmppConnectionManager mConnManager;

    public MessagePacketListenerImpl(Context context, XmppConnectionManager manager) {
        mContext = context;
        mConnManager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof Message)) {
            return;
        }
        Message msg = (Message) packet;
        TimberUtil.v(TAG, "processPacket " + msg.toXML());
        try {
            switch (msg.getType()) {
                case headline:
                    handleHeadline(msg);
                    break;
                case groupchat:
                    handleGroupChat(msg);
                    break;
                case chat:
                case normal:
                    handleChat(msg);
                    break;
                default:
                    TimberUtil.w(TAG, "message error: " + msg.toXML());
                    break;
            }
        } catch (Exception e) {
            TimberUtil.e(TAG, "message not handled: " + msg.toXML(), e);
        }
    }

    /** The server's notices: revocations and group changes. */
    private void handleHeadline(Message msg) {
        JSONObject json = parseJsonObject(formatHtmlBodyToJson(msg.getBody()));
        if (json == null) {
            return;
        }
        if (json.containsKey("revoke") || json.containsKey("msgId")) {
            Revocation revocation = new Revocation();
            revocation.setMsgId(json.containsKey("revoke") ? json.getString("revoke") : json.getString("msgId"));
            revocation.setChatId(json.getString("chatId"));
            revocation.setChatType(json.getIntValue("chatType"));
            mConnManager.dispatchRevocation(revocation);
        } else if (json.containsKey("action") && json.get("group") instanceof JSONObject) {
            mConnManager.dispatchGroupNotice(json.getString("action"), json.getJSONObject("group"));
        } else {
            TimberUtil.i(TAG, "headline not handled: " + msg.getBody());
        }
    }

    /** A one-to-one message; the chat is the other side's user number. */
    private void handleChat(Message msg) {
        if (msg.getFrom() == null) {
            return;
        }
        String fromAccount = JIDUtil.getAccountByJID(msg.getFrom());
        String myAccount = LastLoginUserSP.getInstance(mContext).getUserAccount();
        // A message of the user's own, from another client, belongs to the chat with its addressee.
        boolean mine = fromAccount.equals(myAccount) && msg.getTo() != null;
        String chatId = mine ? JIDUtil.getAccountByJID(msg.getTo()) : fromAccount;
        if (msg.getBody() == null) {
            if (msg.getSubject() != null) {
                mConnManager.dispatchSubjects(chatId, msg);
            }
            return;
        }
        String jsonBody = formatHtmlBodyToJson(msg.getBody());
        MessageBodyEntity body = getContentByBody(jsonBody);
        P2PChatMsgEntity entity = (P2PChatMsgEntity) generateMsgObj(chatId, CHAT_TYPE_P2P, body, jsonBody, msg,
                null, 0);
        entity.setMyUserNo(myAccount);
        if (mine) {
            entity.setIsSend(0);
        }
        mConnManager.dispatchMessage(chatId, entity);
    }

    /** A group message, from &lt;group&gt;@group.&lt;service&gt;/&lt;sender&gt;; the chat is the group's id. */
    private void handleGroupChat(Message msg) {
        if (msg.getFrom() == null) {
            return;
        }
        String groupId = JIDUtil.getAccountByJID(msg.getFrom());
        String sender = JIDUtil.getResouceNameByJID(msg.getFrom());
        if (msg.getBody() == null) {
            if (msg.getSubject() != null) {
                mConnManager.dispatchSubjects(groupId, msg);
            }
            return;
        }
        LastLoginUserSP lastUser = LastLoginUserSP.getInstance(mContext);
        String jsonBody = formatHtmlBodyToJson(msg.getBody());
        MessageBodyEntity body = getContentByBody(jsonBody);
        int atiType = isAitMe(body, lastUser.getUserName()) ? 1 : 0;
        GroupChatMsgEntity entity = (GroupChatMsgEntity) generateMsgObj(groupId,
                mConnManager.getGroupChatType(groupId), body, jsonBody, msg, sender, atiType);
        if (sender.equals(lastUser.getUserAccount())) {
            entity.setIsSend(0);
            entity.setAtiType(0);
        }
        mConnManager.dispatchMessage(groupId, entity);
    }

    /**
     * Whether a group message mentions the user: its content holds [/@name] with the user's name,
     * or [/@所有人].
     */
    public static boolean isAitMe(MessageBodyEntity body, String myName) {
        if (body == null || body.getContent() == null) {
            return false;
        }
        String content = body.getContent();
        return content.contains(AIT_ALL) || (!TextUtils.isEmpty(myName) && content.contains("[/@" + myName + "]"));
    }

    /**
     * Undoes the HTML escaping some clients apply to the JSON body; null becomes "".
     */
    public static String formatHtmlBodyToJson(String body) {
        if (body == null) {
            return "";
        }
        body = body.replace("&lt;", "<");
        body = body.replace("&gt;", ">");
        body = body.replace("&nbsp;", " ");
        body = body.replace("&#39;", "'");
        body = body.replace("&quot;", "\"");
        body = body.replace("&amp;", "&");
        return body;
    }

    /**
     * The body of a message as a MessageBodyEntity; never null. A body that is not JSON (a client
     * that sends plain text) becomes a text message with that content.
     */
    public static MessageBodyEntity getContentByBody(String body) {
        MessageBodyEntity entity = null;
        if (body != null && body.trim().startsWith("{")) {
            try {
                entity = JSON.parseObject(body, MessageBodyEntity.class);
            } catch (Exception e) {
                TimberUtil.w(TAG, "getContentByBody: not a JSON body: " + body);
            }
        }
        if (entity == null) {
            entity = new MessageBodyEntity();
            entity.setContent(body == null ? "" : body);
        }
        TimberUtil.v(TAG, "getContentByBody->content:" + getShowContent(entity));
        return entity;
    }

    /**
     * What a list of chats shows for a message: the text, "[图片...]" for pictures, "[文件]" for
     * files, "[语音]" for voice, "直播消息" for a live meeting; group messages are prefixed with the
     * sender's name.
     */
    public static String getShowContent(MessageBodyEntity body) {
        if (body == null) {
            return "";
        }
        int msgType = body.getMsgType();
        String content;
        if (msgType == 15 || msgType == 25 || msgType == 35) {
            content = "[语音]";
        } else if (msgType == 45) {
            content = "直播消息";
        } else if (body.getFiles() != null && !body.getFiles().isEmpty()) {
            content = "[文件]";
        } else if (body.getImages() != null && !body.getImages().isEmpty()) {
            content = "[图片...]";
        } else {
            content = body.getContent() == null ? "" : body.getContent();
        }
        if ((msgType == 2 || msgType == 3 || msgType == 4 || msgType == 7) && body.getSendName() != null
                && !content.equals(body.getContent())) {
            content = body.getSendName() + "  " + content;
        }
        return content;
    }

    /**
     * The entity of a received message.
     *
     * @param account    for chatType 1 and 45 the other side's user number; for 2, 3, 100 and 101
     *                   the group's (room's) id
     * @param chatType   1 one-to-one, 2 group, 3 discussion group, 100 project team, 45 and 101
     *                   live meeting
     * @param body       the parsed body (getContentByBody)
     * @param json       the body as JSON text, stored as the entity's message
     * @param message    the Smack message: packet id and send time
     * @param resource   the sender's user number for a group message (the resource of its from)
     * @param atiType    not 0 when the message mentions the user
     * @return a GroupChatMsgEntity for the group types, else a P2PChatMsgEntity; received
     * (isSend 1) and unread
     */
    public static BaseChatMsgEntity generateMsgObj(String account, int chatType, MessageBodyEntity body, String json,
                                                   Message message, String resource, int atiType) {
        BaseChatMsgEntity msgEntity;
        switch (chatType) {
            case 2:
            case 3:
            case 100:
            case 101: {
                GroupChatMsgEntity groupEntity = new GroupChatMsgEntity();
                groupEntity.setGroupId(account);
                groupEntity.setChatUserNo(resource);
                if (body != null) {
                    groupEntity.setSenderName(body.getSendName());
                    if (body.getVideo() != null) {
                        groupEntity.setMettingId(body.getVideo().getMettingId());
                    }
                }
                msgEntity = groupEntity;
                break;
            }
            default: {
                msgEntity = new P2PChatMsgEntity();
                msgEntity.setChatUserNo(account);
                if (body != null) {
                    msgEntity.setSenderName(body.getSendName());
                }
                break;
            }
        }
        msgEntity.setAtiType(atiType);
        msgEntity.setChatType(chatType);
        msgEntity.setIsReaded(0);
        msgEntity.setIsSend(1);
        msgEntity.setMessageType(0);
        msgEntity.setIsSuccess(0);
        if (body != null) {
            int msgType = body.getMsgType();
            if (msgType == 15 || msgType == 25 || msgType == 35) {
                // 语音
                msgEntity.setMessageType(3);
                msgEntity.setIsSuccess(10);
            } else if (body.getFiles() != null && !body.getFiles().isEmpty()) {
                // 文件
                msgEntity.setMessageType(2);
                msgEntity.setIsSuccess(10);
            } else if (msgType == 12) {
                msgEntity.setMessageType(12);
            } else if (msgType == 45) {
                // 会议直播: start, stop and status notices are shown, the meeting's control
                // messages are not.
                MessageVideoEntity video = body.getVideo();
                int action = video == null ? -1 : toInt(video.getAction());
                if (video != null) {
                    msgEntity.setMettingId(video.getMettingId());
                }
                if (action == 1 || action == 2 || action == 3 || action == 4 || action == 21 || action == 22) {
                    msgEntity.setMessageType(4);
                } else {
                    msgEntity.setMessageType(5);
                    msgEntity.setIgNore(true);
                }
            } else if (body.getImages() != null && !body.getImages().isEmpty()) {
                // 图片
                msgEntity.setMessageType(1);
                msgEntity.setIsSuccess(10);
            }
        }
        msgEntity.setMessage(json);
        msgEntity.setPacketId(message.getPacketID());
        long time = parseSendTime(message.getSendTime());
        msgEntity.setTime(String.valueOf(time > 0 ? time : System.currentTimeMillis()));
        return msgEntity;
    }

    /**
     * The send time "yyyy-MM-dd HH:mm:ss.SSS" (also read without milliseconds) in epoch
     * milliseconds; 0 for null or unreadable text.
     */
    public static long parseSendTime(String sendTime) {
        if (sendTime == null) {
            return 0;
        }
        Date date = TimeUtil.convertStringDate(sendTime,
                sendTime.trim().length() > 19 ? SEND_TIME_FORMAT : TimeUtil.DEFAULT_PATTERN);
        return date == null ? 0 : date.getTime();
    }

    private static JSONObject parseJsonObject(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static int toInt(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
