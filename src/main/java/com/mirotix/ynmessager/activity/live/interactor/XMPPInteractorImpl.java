/*
 * Bridges an XMPP connection manager and the live screen's listener: inbound group, one-to-one,
 * recall and receipt callbacks are filtered, wrapped in android.os.Message objects and posted to
 * MsgHandler, which hands them to ReceiverMsgListener on the Looper thread the object was built
 * on. Construction registers this object with the connection manager for the chat user number and
 * the receipt namespace, and loads the logged-in user used as sender. Receipts travel separately
 * through ReceipMessageQueue, filled before each handler message so every RECEIVE_RECEIPT dequeue
 * finds an entry.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import android.content.Context;
import android.os.Handler;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;
import com.mirotix.ynmessager.smack.ReceivePresenceCallBack;
import com.mirotix.ynmessager.smack.ReceiveReqIQCallBack;
import com.mirotix.ynmessager.smack.ReqIQResult;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.NetWorkUtil;

import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class XMPPInteractorImpl implements XMPPInteractor, ReceiveMessageCallBack,
    ReceiveReqIQCallBack, ReceivePresenceCallBack {

    /**
     * what codes for MsgHandler; each selects the cast applied to msg.obj, so a code and its
     * payload type must stay paired.
     */
    private final static int RECEIVE_MSG = 4; //群聊 接收消息
    private final static int REVOCATION_MSG_GROUP = 6; //撤回  接收消息
    private final static int RECEIVE_MSG_P2P = 5; //单聊 recv 接收消息
    private final static int RECEIVE_RECEIPT = 7; //回执 从队列取出交给监听

    private Context mContext;
    private ReceipMessageQueue mReceipMessageQueue = new ReceipMessageQueue();
    private MsgHandler handler;
    private GreenDaoManager greenDaoManager;
    private String myUserNo;//userAccount
    private User myUserInfo;//我的个人信息
    XmppConnectionManager mXmppConnManager;
    public String mChatUserNum;
    private ReceiverMsgListener receiverMsgListener;
    /**
     * Group messages carrying a different meeting id are dropped in receivedMessage.
     */
    private String meetingId;//是当前登录的直播id

    /**
     * Registration and the user lookup happen here, so the instance is active once built; until a
     * listener is set, events still arrive but MsgHandler discards them.
     */
    public XMPPInteractorImpl(Context context,XmppConnectionManager xmppConnectionManager,String chatUserNum,String meetingId){
        mContext = context;
        mXmppConnManager = xmppConnectionManager;
        mChatUserNum = chatUserNum;
        this.meetingId = meetingId;
        init();
    }

    private void init() {
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt",this);
        handler = new MsgHandler();
        initData();
    }

    /**
     * myUserInfo is null when the account has no stored record; sendMsg then falls back to
     * myUserNo.
     */
    private void initData(){
        greenDaoManager = GreenDaoManager.getInstance(mContext);
        myUserNo = LastLoginUserSP.getInstance(mContext).getUserAccount();
        myUserInfo =  greenDaoManager.queryUserInfoByUserNo(mContext,myUserNo);
    }

    @Override
    public void addReceiveMessageCallBack(String chatUserNum) {
        mXmppConnManager.addReceiveMessageCallBack(chatUserNum, XMPPInteractorImpl.this);
    }

    @Override
    public void removeReceiveMessageCallBack(String chatUserNum) {
        mXmppConnManager.removeReceiveMessageCallBack(chatUserNum);
    }

    @Override
    public void removeAllReceiveMessageCallBask() {
        mXmppConnManager.removeAllReceiveMessageCallBack();
    }

    @Override
    public void addReceiverMsgListener(ReceiverMsgListener receiverMsgListener){
        this.receiverMsgListener = receiverMsgListener;
    }

    /**
     * Only messageType 0 builds a body; any other type returns false without sending. The packet
     * id is copied from the entity rather than generated.
     */
    @Override
    public boolean sendMsg(GroupChatMsgEntity groupChatMsgEntity) {
        Message msg = new Message();
        int messageType = groupChatMsgEntity.getMessageType();
        switch (messageType) {
            case 0://文本消息
                msg.setBody(groupChatMsgEntity.getMessage());
                break;
            default:
                return false;
        }
        msg.setFrom(JIDUtil.getJIDByAccount(myUserInfo!=null?myUserInfo.getUserNo():myUserNo));
        msg.setTo(JIDUtil.getGroupJIDByAccount(mChatUserNum));
        msg.setType(Message.Type.groupchat);
        msg.setPacketID(groupChatMsgEntity.getPacketId());
        // With no network the send is not attempted and false is returned; otherwise the result is
        // whatever sendPacket reports.
        if(NetWorkUtil.isNetworkAvailable(mContext)){
            return mXmppConnManager.sendPacket(msg);

        }
        return false;
    }

    @Override
    public boolean sendMessage(Message message) {
        return mXmppConnManager.sendPacket(message);
    }

    @Override
    public void receivedMessage(P2PChatMsgEntity msg) {
        // Every incoming one-to-one message is marked read, even one of a type not forwarded
        // below.
        msg.setIsReaded(1);
        // Only message types 4 and 5 reach the listener.
        if(msg.getMessageType() == 4
                || msg.getMessageType() == 5){//接收p2p消息
            android.os.Message msgMessage = handler.obtainMessage();
            msgMessage.what = RECEIVE_MSG_P2P;
            msgMessage.obj = msg;
            handler.sendMessage(msgMessage);
        }

    }

    /**
     * Accepted when its meeting id equals this screen's meetingId or is empty; meetingId must be
     * non-null or the equals call throws.
     */
    @Override
    public void receivedMessage(GroupChatMsgEntity msg) {
        //接收群消息
       if(meetingId.equals(msg.getMettingId()) || StringUtils.isEmpty(msg.getMettingId())){
            msg.setIsReaded(1);
            android.os.Message msgMessage = handler.obtainMessage();
            msgMessage.what = RECEIVE_MSG;
            msgMessage.obj = msg;
            handler.sendMessage(msgMessage);
       }
    }

    /**
     * Recalls without a message id are dropped.
     */
    @Override
    public void receiveRevocationMessage(Revocation revocation) {
        //接收撤回消息
        if(!StringUtils.isEmpty(revocation.getMsgId())){
            android.os.Message msgMessage = handler.obtainMessage();
            msgMessage.what = REVOCATION_MSG_GROUP;
            msgMessage.obj = revocation;
            handler.sendMessage(msgMessage);
        }
    }
    
    @Override
    public void receivedPresence(Presence packet) {

    }

    @Override
    public void receivedReqIQResult(ReqIQResult packet) {
        // Only the receipt namespace registered in init is queued; other IQ results are ignored.
        if (packet.getNameSpace().equals("com:mirotix:receipt")) {
            // Enqueue before signalling: getEntity blocks the Looper thread while the queue is
            // empty, so one entry per RECEIVE_RECEIPT keeps it from waiting.
            mReceipMessageQueue.putEntity(packet);
            handler.sendEmptyMessage(RECEIVE_RECEIPT);
        }
    }

    /**
     * Runs on the Looper of the thread that constructed the interactor and is the only place the
     * listener is called.
     */
    class MsgHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVE_MSG_P2P://单聊
                    P2PChatMsgEntity msgEntity = (P2PChatMsgEntity) msg.obj;
                    if(receiverMsgListener != null){
                        receiverMsgListener.receiveP2pMsg(msgEntity);
                    }
                    break;
                case RECEIVE_MSG://群聊
                    GroupChatMsgEntity entity = (GroupChatMsgEntity) msg.obj;
                    if(receiverMsgListener != null){
                        receiverMsgListener.receiverMsg(entity);
                    }
                    break;
                case REVOCATION_MSG_GROUP:
                    Revocation revocation = (Revocation) msg.obj;
                    if(receiverMsgListener != null){
                        receiverMsgListener.receiveRevocationMsg(revocation);
                    }
                    break;
                case RECEIVE_RECEIPT:
                    // Dequeues in arrival order, one receipt per message, matching the one put by
                    // receivedReqIQResult.
                    ReqIQResult receipt = mReceipMessageQueue.getEntity();
                    if(receiverMsgListener != null){
                        receiverMsgListener.receiver(receipt);
                    }
                    break;
            }
        }

    }


    class ReceipMessageQueue {

        /**
         * Touched only inside the synchronized methods, so producers and the consumer share the
         * ReceipMessageQueue monitor.
         */
        private final LinkedList<ReqIQResult> queue = new LinkedList<ReqIQResult>();

        public synchronized ReqIQResult getEntity() {
            // A loop rather than a single check because wait can return without an entry; an
            // interruption is printed and the wait resumes.
            while (queue.size() <= 0) {
                try {
                    wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return queue.removeFirst();
        }

        public synchronized void putEntity(ReqIQResult entity) {
            queue.addLast(entity);
            // Wakes any thread blocked in getEntity.
            notifyAll();
        }

    }

}
