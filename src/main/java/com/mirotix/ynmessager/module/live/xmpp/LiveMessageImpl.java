/*
 * Turns incoming XMPP message packets into chat entities and hands each one to the callback
 * registered in LiveConnectionManager under the sender's account. processPacket splits the sender
 * JID into account and resource, and forwards subject-only groupchat messages to reveiveSubjects.
 * Otherwise it unescapes the body, parses it as JSON in getContentByBody, and builds an entity
 * with generateMsgObj. Messages sent by the logged-in user, identified by userNo, are marked with
 * isSend 0. Single-chat entities are delivered only while the UI is in front, whereas groupchat
 * entities are delivered whenever a callback exists.
 */
package com.mirotix.ynmessager.module.live.xmpp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.SystemUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 消息接收的回调函数
 * @see PacketListener
 * 
 *
 */
public class LiveMessageImpl implements PacketListener {

	private final static String TAG = "LiveMessageImpl";
	/** 登录用户 的 用户ID*/
	private String userNo;
	/** 接收消息的回调*/
	private ReceiveMessageCallBack mCallback;
	/** 长连接管理插槽*/
	private LiveConnectionManager mLiveConnectionManager;

	/**
	 * ctx is used only to read the stored account once. The manager is the shared instance, so
	 * lookups hit the same map the UI registers into.
	 */
	LiveMessageImpl(Context ctx) {
		mLiveConnectionManager = LiveConnectionManager.getInstance();
		/** *登录用户 的 用户ID*/
		userNo = LastLoginUserSP.getInstance(ctx).getUserAccount();
	}

	/**
	 * Reverses HTML entity escaping so the body parses as JSON; null becomes "". "&amp;" is
	 * replaced last, so "&amp;lt;" ends up as "&lt;".
	 */
	private static String formatHtmlBodyToJson(String body) {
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
	
	//解析返回的json，对文件消息，表情消息的特殊处理
	private static MessageBodyEntity getContentByBody(String body) {
		// Returns the parsed entity, not the preview text. content holds an image placeholder for
		// images, the text itself, or a live-message label for type 45, and it is only logged.
		// Both sendName branches yield the same getContent value.
		String content = null;
		MessageBodyEntity messageBodyEntity = null;
		// Parsing happens inside the try, so a malformed body yields null; the summary below is
		// guarded as well.
		TimberUtil.v(TAG, "MessagePacketListenerImpl :getContentByBody->body" + body);
		try {
			messageBodyEntity = JSON.parseObject(body,MessageBodyEntity.class);
			if (messageBodyEntity != null) {
				int msgType = messageBodyEntity.getMsgType();
				if (msgType == 1) {
					if (messageBodyEntity.getImages() != null && messageBodyEntity.getImages().size() > 0) {
						content = "[图片...]";
					} else {
						content = messageBodyEntity.getContent();
					}
				} else if (msgType == 2 || msgType == 3 || msgType == 4 || msgType == 7) {
					if (messageBodyEntity.getImages() != null && messageBodyEntity.getImages().size() > 0){
						if (messageBodyEntity.getSendName() != null) {
							content = messageBodyEntity.getSendName() + "  [图片...]";
						} else {
							content = "[图片...]";
						}
					} else {
						if (messageBodyEntity.getSendName() != null) {
							content = messageBodyEntity.getContent();
						} else {
							content = messageBodyEntity.getContent();
						}
					}
				} else if(msgType == 45) {
					content = "直播消息";
				}else {
					content = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		TimberUtil.v(TAG, "LiveMessageImpl :getContentByBody->content:" + content);
		return messageBodyEntity;
	}

	//创建聊天记录 和会话的实体类
	private static  Object generateMsgObj(String chatId, int chatType, MessageBodyEntity messageBodyEntity, String body, Message smackMessage, String chatUserId, int atiType) {
		// chatType picks the entity class. 1 and 45 give a P2PChatMsgEntity with chatId as its
		// user number. 2, 3, 100 and 101 give a GroupChatMsgEntity with chatId as the group and
		// chatUserId as the sender.
		BaseChatMsgEntity msgEntity;
		switch (chatType) {
			case 1:
				msgEntity = new P2PChatMsgEntity();
				msgEntity.setChatUserNo(chatId);
				break;
			case 45:
				msgEntity = new P2PChatMsgEntity();
				msgEntity.setChatUserNo(chatId);
				break;
			case 2:
			case 3:
			case 100:
			case 101:
				msgEntity = new GroupChatMsgEntity();
				((GroupChatMsgEntity)msgEntity).setGroupId(chatId);
				msgEntity.setChatUserNo(chatUserId);
				if (messageBodyEntity != null) {
					((GroupChatMsgEntity)msgEntity).setSenderName(messageBodyEntity.getSendName());
					MessageVideoEntity videoEntity = messageBodyEntity.getVideo();
					if (videoEntity != null) {
						((GroupChatMsgEntity) msgEntity).setMettingId(videoEntity.getMettingId());
					}
				}
				break;
			default:
				msgEntity = null;
				break;
		}
		// Every entity starts unread with isSend 1; processPacket flips isSend to 0 for the user's
		// own messages.
		msgEntity.setAtiType(atiType);
		msgEntity.setChatType(chatType);
		msgEntity.setIsReaded(0);
		msgEntity.setIsSend(1);
		if (messageBodyEntity != null) {
			// messageType is chosen in order: attached files give 2, then msgType 15, 25 or 35
			// gives 3, 12 gives 12, 45 goes through the live-video rules, and anything else gives
			// 0. A null body entity leaves messageType and isSuccess unset.
			if(messageBodyEntity.getFiles()!= null&&messageBodyEntity.getFiles().size()>0){
				msgEntity.setMessageType(2);// 文件
				msgEntity.setIsSuccess(10);
			} else if(messageBodyEntity.getMsgType() == 15 || messageBodyEntity.getMsgType() == 35 ||messageBodyEntity.getMsgType() == 25){
				msgEntity.setMessageType(3);
				msgEntity.setIsSuccess(10);
			}else if(messageBodyEntity.getMsgType() == 12){
				msgEntity.setMessageType(12);
				msgEntity.setIsSuccess(0);
			}
			else if(messageBodyEntity.getMsgType() == 45){
				//会议直播类型
				MessageVideoEntity videoEntity = messageBodyEntity.getVideo();
				if(videoEntity!=null){
					// Actions 1, 2, 3, 4, 21 and 22 give message type 4; any other action gives
					// type 5 and marks the entity ignored. For example, "21" gives 4, while "5"
					// gives 5 and is ignored. A non-numeric action throws NumberFormatException
					// out of this method, and a missing video object also marks the entity
					// ignored.
					int action = Integer.parseInt(videoEntity.getAction());
					if( action == 1 || action == 3|| action == 2|| action == 4 || action ==21 || action ==22) {
						msgEntity.setMessageType(4);
						msgEntity.setIsSuccess(0);
                        msgEntity.setMettingId(videoEntity.getMettingId());
                    } else {
                        msgEntity.setMessageType(5);
                        msgEntity.setMettingId(videoEntity.getMettingId());
                        msgEntity.setIgNore(true);
                    }
				} else {
                    msgEntity.setIgNore(true);
				}
			}
			else {
				msgEntity.setMessageType(0);
				msgEntity.setIsSuccess(0);
			}
		}
		msgEntity.setMessage(body);
		msgEntity.setPacketId(smackMessage.getPacketID());
		// Without a send time, the entity is stamped with the local clock.
		if (smackMessage.getSendTime() != null) {
			msgEntity.setTime(String.valueOf(TimeUtil.getMillisecondByDate(smackMessage.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS")));
		} else {
			msgEntity.setTime(String.valueOf(System.currentTimeMillis()));
		}
		return msgEntity;
	}

	@Override
	public void processPacket(Packet pkt) {

		// This listener must be registered only for Message packets, or this cast throws.
		Message msg = (Message) pkt;

		TimberUtil.v(TAG, "LiveMessageImpl :toxml   " + msg.toXML());

		//获取from 和 to 中的 用户名account 和 设备号
		//发送者 发送者登陆端口 接受者
		String fromAccount = JIDUtil.getAccountByJID(msg.getFrom().trim());
		String fromResource = JIDUtil.getResouceNameByJID(msg.getFrom().trim());
		JIDUtil.getAccountByJID(msg.getTo().trim());

		Message.Type type = msg.getType();
		String subject = msg.getSubject();

		if (fromAccount != null) {
			// A subject without a body always ends processing here. It is forwarded only for
			// groupchat with a registered callback; otherwise it is dropped.
			if (msg.getBody() == null && subject != null) {
				mCallback = mLiveConnectionManager.getReceiveMessageCallBack(fromAccount);
				if (mCallback != null && type == Message.Type.groupchat) {
					mCallback.reveiveSubjects(pkt);
					return;
				} else {
					return;
				}
			}
			String body = formatHtmlBodyToJson(msg.getBody());

			TimberUtil.v(TAG, body);
			Object msgObj = null;

			// A body that does not parse to an entity is dropped, since getMsgType() is called on
			// it directly in both branches.
			MessageBodyEntity messageBodyEntity = getContentByBody(body);
			if (messageBodyEntity == null) {
				return;
			}
			if (type == Message.Type.chat) {
				// Single-chat bodies with msgType 16 are ignored.
				if(messageBodyEntity.getMsgType()==16){
					return;
				}
				// Single chats are built as type 45 keyed by the sender's resource. The time is
				// then reset from the packet's send time, overriding the value set in
				// generateMsgObj.
				msgObj = generateMsgObj(fromResource, 45, messageBodyEntity, body, msg, null, 0);
				((P2PChatMsgEntity)msgObj).setTime(String.valueOf(TimeUtil.getMillisecondByDate(msg.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS")));
				if (fromAccount.equals(userNo)) {
					((P2PChatMsgEntity)msgObj).setIsSend(0);
				}
				mCallback = mLiveConnectionManager.getReceiveMessageCallBack(fromAccount);
				// 只在界面处于前台时分发单聊消息
				if (mCallback != null && SystemUtil.isUiRunningFront()) {
					mCallback.receivedMessage((P2PChatMsgEntity) msgObj);
				}

			} else if (type == Message.Type.groupchat) {
				String chatUserUo = JIDUtil.getResouceNameByJID(msg.getFrom().trim());

				// Only msgType 101 becomes a GroupChatMsgEntity, keyed by the room account with
				// the resource as sender. Every other groupchat body is built as a type-45 P2P
				// entity keyed by the resource.
				if (messageBodyEntity.getMsgType() ==101){
					Object releaseContent = null;
					releaseContent = generateMsgObj(fromAccount, 101, messageBodyEntity, body, msg,chatUserUo, 0);
					if (chatUserUo.equals(userNo)) {
						((GroupChatMsgEntity)releaseContent).setIsSend(0);
					}
					if (releaseContent == null) {
						return;
					}
					mCallback = mLiveConnectionManager.getReceiveMessageCallBack(fromAccount);

					if (mCallback != null) {
						mCallback.receivedMessage((GroupChatMsgEntity) releaseContent);
					}

				} else {
					msgObj = generateMsgObj(fromResource, 45, messageBodyEntity, body, msg, chatUserUo, 0);
					if (chatUserUo.equals(userNo)) {
						((P2PChatMsgEntity)msgObj).setIsSend(0);
					}
				}
				// In the 101 branch msgObj stays null, so this block delivers only the non-101
				// entity and the 101 message is not delivered twice.
				if (msgObj != null) {

					mCallback = mLiveConnectionManager.getReceiveMessageCallBack(fromAccount);

					if (mCallback != null) {
						mCallback.receivedMessage((P2PChatMsgEntity) msgObj);
					}
				}
			}
		}
	}
}
