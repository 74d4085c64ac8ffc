/*
 * Connects one live-room chat account on an XMPP connection to a single UI listener. Construction
 * registers this object with the connection manager for the account's messages, for receipt IQs
 * and for presences. Each incoming callback is wrapped in an android.os.Message and posted to
 * MsgHandler, which casts the payload back and hands it to the current ReceiverMsgListener.
 * Outbound calls send text group messages, the room-join presence, the room-creation IQ and
 * subject changes directly. Image sends go through SendLiveImageTask, whose progress callbacks are
 * turned into GroupChatMsgEntity updates and posted through the same handler.
 */
package com.mirotix.ynmessager.module.live.interactor;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.live.manager.ImTokenManager;
import com.mirotix.ynmessager.module.live.xmpp.LiveConnectionManager;
import com.mirotix.ynmessager.module.picker.SendLiveImageTask;
import com.mirotix.ynmessager.module.picker.SendingListener;
import com.mirotix.ynmessager.smack.CreateRoomIq;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;
import com.mirotix.ynmessager.smack.ReceivePresenceCallBack;
import com.mirotix.ynmessager.smack.ReceiveReqIQCallBack;
import com.mirotix.ynmessager.smack.ReqIQResult;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.NetWorkUtil;
import com.mirotix.ynmessager.util.TimberUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Main frame：XMPP数据交换类
 * 作用：与xmpp服务器进行数据交换
 *
 */
public class XMPPInteractorImpl implements XMPPInteractor, ReceiveMessageCallBack, ReceiveReqIQCallBack, ReceivePresenceCallBack {
    private Context mContext;
    LiveConnectionManager mLiveConnectionManager;
    /**
     * The chat account is both the key for message-callback registration and the target from which
     * room and send-to JIDs are built.
     */
    public String mChatUserNum;
    /**
     * Only one listener is held at a time; while it is null, every handled event is silently
     * dropped.
     */
    private ReceiverMsgListener receiverMsgListener;

    private MsgHandler handler;
    /**
     * Receipt IQs travel through this queue rather than in msg.obj; each RECEIVE_RECEIPT post
     * matches exactly one entry.
     */
    private ReceipMessageQueue mReceipMessageQueue = new ReceipMessageQueue();
    /**
     * The what codes below must stay distinct, because MsgHandler's switch picks the payload cast
     * from them.
     */
    private static final int RECEIVE_MSG = 4;// 收到消息
    private static final int RECEIVE_MSG_P2P = 5;// 收到单聊消息
    private static final int REVOCATION_MSG_GROUP = 6;// 收到群聊撤消消息
    private static final int RECEIVE_SUBJECTS = 7;// 修改主题
    private static final int RECEIVE_PRESENCE = 8;// 群组人员改变
    private static final int SEND_IMAGE = 9;// 发送图片
    private static final int SEND_IMAGE_DONE = 10;// 发送图片消息上传完成
    private static final int SEND_IMAGE_FAIL = 11;// 发送图片消息上传失败
    private static final int RECEIVE_RECEIPT = 12;// 收到回执，从队列取出交给监听
    private String meetingId;
    private String myUserNo;
    private User myUserInfo;
    private SendingListener mSendingListener;
    /**
     * Fields are assigned before init() runs, because init() registers callbacks keyed by
     * mChatUserNum.
     */
    public XMPPInteractorImpl(Context context, LiveConnectionManager liveConnectionManager, String packet,
                              String mettingId, String myUserNo, User myUserInfo) {
        mContext = context;
        mLiveConnectionManager = liveConnectionManager;
        mChatUserNum = packet;
        this.meetingId = mettingId;
        this.myUserNo = myUserNo;
        this.myUserInfo = myUserInfo;
        init();
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so every listener
     * call happens on that thread, which must have a Looper.
     */
    private void init() {
        mLiveConnectionManager.addReceiveMessageCallBack(mChatUserNum, this);
        mLiveConnectionManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mLiveConnectionManager.addReceivePresCallBack(this);
        handler = new MsgHandler();
        mSendingListener = initSendListener();
    }

    /**
     * Each case casts msg.obj to the type its poster put there; a mismatched what/obj pair would
     * throw ClassCastException. The listener is read when the message is handled, not when it is
     * posted, so removing it also drops events already queued.
     */
    class MsgHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVE_MSG:// 收到群组消息
                    GroupChatMsgEntity groupMsgEntity = (GroupChatMsgEntity) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiverMsg(groupMsgEntity);
                    }
                    break;
                case RECEIVE_MSG_P2P:// 收到单聊消息
                    P2PChatMsgEntity p2pMsgEntity = (P2PChatMsgEntity) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiveP2pMsg(p2pMsgEntity);
                    }
                    break;
                case REVOCATION_MSG_GROUP:// 收到群聊信息撤消
                    Revocation revocation = (Revocation) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiveRevocationMsg(revocation);
                    }
                    break;
                case RECEIVE_SUBJECTS:
                    Packet parkcet = (Packet) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiveSubjects(parkcet);
                    }
                    break;
                case RECEIVE_PRESENCE:
                    Presence presence = (Presence) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receivePresence(presence);
                    }
                    break;
                case SEND_IMAGE:
                    GroupChatMsgEntity entity = (GroupChatMsgEntity) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiverMsgImage(entity);
                    }
                    break;
                case SEND_IMAGE_DONE:
                    Message msgImage = (Message) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiverMsgImageDone(msgImage);
                    }
                    break;
                case SEND_IMAGE_FAIL:
                    GroupChatMsgEntity entityImageFail = (GroupChatMsgEntity) msg.obj;
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiverMsgImageFail(entityImageFail);
                    }
                    break;
                case RECEIVE_RECEIPT:
                    // receivedReqIQResult enqueues before it posts, so in this path getEntity
                    // finds an entry and does not wait.
                    ReqIQResult receipt = mReceipMessageQueue.getEntity();
                    if (receiverMsgListener != null) {
                        receiverMsgListener.receiver(receipt);
                    }
                default:
                    break;
            }
        }
    }

    public void userEnter(String userNo) {

    }

    public void userExit(String userNo) {

    }

    @Override
    public void addReceiveMessageCallBack(String chatAccout) {
        mLiveConnectionManager.addReceiveMessageCallBack(chatAccout, this);
    }

    @Override
    public void removeReceiveMessageCallBack(String chatAccout) {
        mLiveConnectionManager.removeReceiveMessageCallBack(chatAccout);
    }

    @Override
    public void removeAllReceiveMessageCallBask() {
        mLiveConnectionManager.removeAllReceiveMessageCallBack();
    }

    @Override
    public void addReceiverMsgListener(ReceiverMsgListener receiverMsgListener) {
        this.receiverMsgListener = receiverMsgListener;
    }

    @Override
    public void removeReceiveMsgListener() {
        this.receiverMsgListener = null;
    }

    @Override
    public boolean sendMsg(GroupChatMsgEntity msgEntity) {
        // Only messageType 0 (text) is sent; any other type returns false with nothing sent.
        int type = msgEntity.getMessageType();
        String contentMsg = msgEntity.getMessage();
        Message message = new Message();
        if (type == 0) {// 发送文本
            message.setBody(contentMsg);
        } else {
            return false;
        }
        // The sender number comes from myUserInfo when it is present and falls back to myUserNo
        // otherwise.
        message.setFrom(JIDUtil.getLiveSendFrom(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        message.setTo(JIDUtil.getLiveSendTo(mChatUserNum));
        message.setType(Message.Type.groupchat);
        message.setPacketID(msgEntity.getPacketId());
        // When no network is available the method returns false without trying the connection.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            return mLiveConnectionManager.sendPacket(message);
        } else {
            return false;
        }
    }

    @Override
    public void sendImages(List<String> list) {
        // Progress and results are not returned from this call; they arrive later through
        // mSendingListener as SEND_IMAGE, SEND_IMAGE_DONE or SEND_IMAGE_FAIL events.
        SendLiveImageTask task = new SendLiveImageTask(mLiveConnectionManager, 101, mChatUserNum, meetingId,
                ImTokenManager.sToken);
        task.setSendImageListener(mSendingListener);
        task.execute(list);
    }

    /**
     * 加入/创建房间
     */
    @Override
    public void sendLiveResource() {
        // An available presence carrying the MUC namespace, addressed to the room JID built from
        // the account and the user's number, joins the room (or creates it). myUserInfo must be
        // non-null here.
        Presence presence = new Presence(Presence.Type.available);
        presence.setxNameSpace("http://jabber.org/protocol/muc");
        presence.setTo(JIDUtil.getLiveJIDByAccount(mChatUserNum, myUserInfo.getUserNo()));
        String ss = presence.toXML();
        TimberUtil.i("加入/创建房间", presence.toXML());
        mLiveConnectionManager.sendPacket(presence);
    }

    @Override
    public void sendIqCreateRoom() {
        // A SET IQ in the MUC owner namespace is addressed to the same room JID that
        // sendLiveResource uses.
        CreateRoomIq createRoomIq = new CreateRoomIq();
        createRoomIq.setNameSpace("http://jabber.org/protocol/muc#owner");
        createRoomIq.setType(IQ.Type.SET);
        createRoomIq.setTo(JIDUtil.getLiveJIDByAccount(mChatUserNum, myUserInfo.getUserNo()));
        createRoomIq.setFrom(JIDUtil.getLiveIqByAcount(myUserNo));
        TimberUtil.i("创建房间成功", createRoomIq.toXML());
        mLiveConnectionManager.sendPacket(createRoomIq);
    }

    @Override
    public void changeSubjects() {
        // The subject carries JSON with an empty speakIds list, so it serialises as
        // {"speakIds":[]}.
        Message message = new Message();
        message.setTo(JIDUtil.getLiveSendTo(mChatUserNum));
        message.setFrom(JIDUtil.getLiveIqByAcount(myUserNo));
        message.setType(Message.Type.groupchat);
        List<String> strings = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("speakIds", strings);
        message.setSubject(JSON.toJSONString(jsonObject));
        TimberUtil.i("变更主题", message.toXML());
        mLiveConnectionManager.sendPacket(message);
    }

    @Override
    public boolean sendMessage(Message message) {
        return mLiveConnectionManager.sendPacket(message);
    }

    @Override
    public void receivedMessage(P2PChatMsgEntity obj) {
        // The message is marked read even when it is not forwarded; only message types 4 and 5
        // reach the listener.
        obj.setIsReaded(1);
        if (obj.getMessageType() == 4
                || obj.getMessageType() == 5) // 相对对方而言
        {
            android.os.Message message = handler.obtainMessage();
            message.what = RECEIVE_MSG_P2P;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    @Override
    public void receivedMessage(GroupChatMsgEntity obj) {
        // A group message passes when its meeting id equals ours or is empty. With meetingId "m1",
        // ids "m1" and "" are forwarded and "m2" is ignored. meetingId itself must be non-null.
        if (meetingId.equals(obj.getMettingId()) || StringUtils.isEmpty(obj.getMettingId())) {
            obj.setIsReaded(1);
            android.os.Message message = handler.obtainMessage();
            message.what = RECEIVE_MSG;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    @Override
    public void receiveRevocationMessage(Revocation obj) {
        // A revocation without a message id is dropped, since there would be nothing to revoke.
        if (StringUtils.isNotEmpty(obj.getMsgId())) {
            android.os.Message message = handler.obtainMessage();
            message.what = REVOCATION_MSG_GROUP;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    @Override
    public void receivedReqIQResult(ReqIQResult reqIQResult) {

        // Only receipts in the registered receipt namespace are handled. The entity is queued
        // before the empty message is posted so that the handler never runs ahead of the queue.
        if (reqIQResult.getNameSpace().equals("com:mirotix:receipt")) {
            mReceipMessageQueue.putEntity(reqIQResult);
            handler.sendEmptyMessage(RECEIVE_RECEIPT);
        }
    }

    @Override
    public void reveiveSubjects(Packet parkcet) {
        android.os.Message message = handler.obtainMessage();
        message.what = RECEIVE_SUBJECTS;
        message.obj = parkcet;
        handler.sendMessage(message);
    }

    @Override
    public void receivedPresence(Presence obj) {
        android.os.Message message = handler.obtainMessage();
        message.what = RECEIVE_PRESENCE;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * A synchronized FIFO: getEntity blocks in wait() while the queue is empty, and putEntity
     * appends and wakes every waiter.
     */
    class ReceipMessageQueue {
        private final LinkedList<ReqIQResult> queue = new LinkedList<ReqIQResult>();

        public synchronized ReqIQResult getEntity() {
            // A while loop is used rather than if, so the size is checked again after each
            // wake-up, including spurious ones or another taker winning the race.
            while (queue.size() <= 0) {
                try {
                    wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ReqIQResult entity = queue.removeFirst();
            return entity;
        }

        public synchronized void putEntity(ReqIQResult reqIQResult) {
            queue.addLast(reqIQResult);
            notifyAll();
        }
    }

    /**
     * onAllDone does nothing. onEachDone forwards the raw smack Message. The other two callbacks
     * use the subject as a marker: "upload_failed" on failure, cleared before each send, so
     * updateChatMsgEntity can tell the outcomes apart.
     */
    private SendingListener initSendListener() {
        return new SendingListener() {
            @Override
            public void onAllDone() {
            }

            @Override
            public void onEachDone(int messageType, Message message, int nextSendNum) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = SEND_IMAGE_DONE;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailedSend(int messagType, Message message, int flag) {
                message.setSubject(null);
                message.setSubject("upload_failed");
                updateChatMsgEntity(messagType, message, SEND_IMAGE_FAIL);
            }

            @Override
            public void onBeforeEachSend(int messageType, Message message, int sendNum) {
                message.setSubject(null);
                updateChatMsgEntity(messageType, message, SEND_IMAGE);
            }
        };
    }

    /**
     * Builds an outgoing-entity snapshot (isSend 0, read, timestamp in current millis as a string)
     * from the smack Message and posts it with the given what code. myUserInfo must be non-null
     * for the sender name.
     */
    private void updateChatMsgEntity(int messageType, Message message, int model) {
        GroupChatMsgEntity mGroupChatMsgEntity = new GroupChatMsgEntity();
        mGroupChatMsgEntity.setPacketId(message.getPacketID());
        mGroupChatMsgEntity.setGroupId(mChatUserNum);
        mGroupChatMsgEntity.setChatUserNo(myUserNo);
        mGroupChatMsgEntity.setSenderName(myUserInfo.getUserName());
        mGroupChatMsgEntity.setMessageType(messageType);
        mGroupChatMsgEntity.setIsSend(0);
        mGroupChatMsgEntity.setMessage(message.getBody());
        mGroupChatMsgEntity.setTime(String.valueOf(System.currentTimeMillis()));
        mGroupChatMsgEntity.setIsReaded(1);
        // A subject of "upload_failed" gives isSuccess 1, and the marker is cleared from the
        // Message. A null subject or any other subject gives 2, so a send prepared by
        // onBeforeEachSend always yields 2.
        if (message.getSubject() != null) {
            if (message.getSubject().equals("upload_failed")) {
                mGroupChatMsgEntity.setIsSuccess(1);
                message.setSubject(null);
            } else {
                mGroupChatMsgEntity.setIsSuccess(2);
            }
        } else {
            mGroupChatMsgEntity.setIsSuccess(2);
        }
        android.os.Message msg = handler.obtainMessage();
        msg.what = model;
        msg.obj = mGroupChatMsgEntity;
        handler.sendMessage(msg);
    }
}
