/*
 * Notified with each broadcast chat message as it arrives.
 */
package com.mirotix.ynmessager.smack;

import com.mirotix.ynmessager.greendao.entity.BroadcastChat;

/**
 * 广播聊天消息到达
 */
public interface ReceiveBroadcastChatCallBack {
	void onReceiveBroadcastChat(BroadcastChat broadcastChat);
}
