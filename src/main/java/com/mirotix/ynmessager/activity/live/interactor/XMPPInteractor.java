/*
 * Contract for the live screen's chat link: registering per-conversation receive callbacks,
 * setting one listener for incoming group, one-to-one, recall and receipt events, and sending
 * packets.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.smack.ReqIQResult;

import org.jivesoftware.smack.packet.Message;

public interface XMPPInteractor {

    interface ReceiverMsgListener{
        void receiverFailed();
        void receiverMsg(GroupChatMsgEntity groupChatMsgEntity);
        void receiver(ReqIQResult reqIQResult);
        void receiveP2pMsg(P2PChatMsgEntity p2pChatMsgEntity);
        void receiveRevocationMsg(Revocation revocation); //接收撤回的消息
    }

    void addReceiveMessageCallBack(String chatUserNum);

    void removeReceiveMessageCallBack(String chatUserNum);

    void removeAllReceiveMessageCallBask();

    void addReceiverMsgListener(ReceiverMsgListener receiverMsgListener);

    /**
     * Reports whether the packet was handed to the connection; false can also mean the message was
     * never built or sent.
     */
    boolean sendMsg(GroupChatMsgEntity groupChatMsgEntity);

    boolean sendMessage(Message message);
}
