/*
 * A listener for incoming packets: subject packets, group and one-to-one chat entities, and
 * revocation notices, each through its own method.
 */
package com.mirotix.ynmessager.smack;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;

import org.jivesoftware.smack.packet.Packet;

/**
 * 收到消息监听器
 */
public interface ReceiveMessageCallBack {
	/**
	 * 收到属性消息
	 */
	void reveiveSubjects(Packet packet);

	/**
	 * 收到群消息
	 */
	void receivedMessage(GroupChatMsgEntity groupMsgEntity);

	/**
	 * 收到单聊消息
	 */
	void receivedMessage(P2PChatMsgEntity p2PMsgEntity);

	/**
	 * Called when a message revocation arrives.
	 */
	void receiveRevocationMessage(Revocation revocation);
}
