/*
 * Holds one shared XMPP connection for the live module, plus the callback registries that packet
 * listeners look up or iterate. init registers the custom IQ and extension providers and builds
 * the connection. Until init runs, mConnection is null, so sendPacket returns false, listener
 * registration does nothing, and doLoginThread passes a null connection to its LoginThread.
 * Message callbacks are keyed by chat or group id and IQ callbacks by packet id, while presence
 * and status observers are sets that dispatchPresence and doStatusChangedCallBack notify.
 * getUserCurrentStatus folds the two flags and the connection state into one numeric code.
 */
package com.mirotix.ynmessager.module.live.xmpp;

import android.content.Context;
import android.os.Handler;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.login.LoginThread;
import com.mirotix.ynmessager.bean.offline.MessageRevicerEntity;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;
import com.mirotix.ynmessager.smack.ReceivePresenceCallBack;
import com.mirotix.ynmessager.smack.ReceiveReqIQCallBack;
import com.mirotix.ynmessager.smack.ReqIQProvider;
import com.mirotix.ynmessager.smack.StatusChangedCallBack;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class LiveConnectionManager {

	/** 单例对象 */
	private static LiveConnectionManager sLiveConnectionManager;
	/** 当前用户在线状态 */
	private HashSet<StatusChangedCallBack> mStatusCallBackSet = new HashSet<>();
	/** 通讯对象 */
	private XMPPConnection mConnection;
	/** 通讯配置对象 */
	private ConnectionConfiguration mConnectionConfig;
	/** 自己添加组建配置的对象 */
	private ProviderManager mProviderManager;
	/* 接受消息回调函数 */
	private Map<String, ReceiveMessageCallBack> mRevMsgCallBackMap = new Hashtable<>();
	/** 请求xml 接收的会掉函数集合 */
	private Map<String, ReceiveReqIQCallBack> mRevIQCallBackMap = new Hashtable<>();
    /** 开启LoginThread 开始登陆 */
	private LoginThread loginThread;
	/** 监听好友状态的回调 涉及到 上级分组头部展示信息  */
	private HashSet<ReceivePresenceCallBack> mRevPresCallBackSet = new HashSet<>();

	/**
	 * 是否是后台服务器已经关闭
	 */
	private boolean isServerShutDown = false;
	
	/**
	 * 是否有在他处登录
	 */
	private boolean isLoginedOther = false;
	
	/**
	 * LiveConnectionManager 使用单例模式 提供一个静态方法 ， 以免被随意创建对象。
	 * 
	 * @return LiveConnectionManager
	 */
	public static LiveConnectionManager getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (null == sLiveConnectionManager) {
			sLiveConnectionManager = new LiveConnectionManager();
		}
		return sLiveConnectionManager;
	}

	/**
	 * Requires an existing connection. After this, init must run again before a connection exists.
	 */
	public void setXmppConnectionConfigNull() {
		mConnection.disconnect();
		mConnectionConfig = null;
		mConnection = null;
		mProviderManager = null;
	}

	/***
	 * 初始化Connection 。以及xml的解析。
	 * 首先清空 接收消息的回调集合。
	 */
	public void init(String host, int port, String serviceName) {
		// Re-initialising drops message, IQ and presence callbacks registered earlier, but status
		// callbacks in mStatusCallBackSet survive.
		mRevMsgCallBackMap.clear();
		mRevIQCallBackMap.clear();
		mRevPresCallBackSet.clear();
		Connection.DEBUG_ENABLED = false;

		// Providers are registered before the connection is built, so incoming req IQs, receipts
		// and pings can be parsed from the first packet.
		mProviderManager = ProviderManager.getInstance();
		configureProviders(mProviderManager);
		
		mConnectionConfig = new ConnectionConfiguration(host, port, serviceName);
		
		//是否支持压缩
		mConnectionConfig.setCompressionEnabled(false);
		//是否开启debug模式
		mConnectionConfig.setDebuggerEnabled(false);
		//设置为true 即 SASL 保证用户登录的安全
		mConnectionConfig.setSASLAuthenticationEnabled(true);
		// Smack may reconnect on its own after a drop, and it sends an initial available presence
		// after login.
		mConnectionConfig.setReconnectionAllowed(true);
		mConnectionConfig.setSendPresence(true);
		mConnection = new XMPPConnection(mConnectionConfig);

	}

	/***
	 * 获取当前应用XMPP的连接对象
	 * 
	 * @return XMPPConnection
	 */
	public XMPPConnection getConnection() {
		return mConnection;
	}

	/***
	 * 对当前的连接对象发送一个数据包
	 * 
	 * @param pkt
	 *            Packet
	 * @return true,发送成功;false,当前不存在连接或则连接没有认证
	 */
	public boolean sendPacket(Packet pkt) {
		// Both connected and authenticated are required, so nothing is written before login
		// completes. In that case callers get false and must handle the unsent packet themselves.
		if (null != mConnection && mConnection.isConnected()
				&& mConnection.isAuthenticated()) {
			mConnection.sendPacket(pkt);
			return true;
		}
		return false;
	}

	/**
	 * 给 ProviderManager 添加 ReqIQProvider。它用来专门解析请求ReqIQ
	 *
	 * @param pm
	 */
	private void configureProviders(ProviderManager pm) {
		ReqIQProvider reqIQProvider = new ReqIQProvider();
		// One ReqIQProvider instance parses req elements in both namespaces.
		pm.addIQProvider("req", "com:mirotix:receipt", reqIQProvider);
		pm.addIQProvider("req", "com:mirotix:group", reqIQProvider);
		pm.addExtensionProvider("received", "urn:xmpp:receipts",
				new DeliveryReceipt.Provider());
		// Uses the same element and namespace as the previous registration. ProviderManager keeps
		// one provider per key, so this MessageRevicerEntity.Provider is the one that takes
		// effect.
		pm.addExtensionProvider("received", "urn:xmpp:receipts",
				new MessageRevicerEntity.Provider());
		pm.addExtensionProvider("request", "urn:xmpp:receipts",
				new DeliveryReceiptRequest.Provider());
		pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
	}

	/**
	 * 接收此用户当前的状态回调
	 * @param callBack
	 */
	public void addReceivePresCallBack(ReceivePresenceCallBack callBack){
		mRevPresCallBackSet.add(callBack);
	}
	
	/**
	 * 移除此用额状态回调
	 * @param callBack
	 */
	public void removeReceivePresCallBack(ReceivePresenceCallBack callBack){
		mRevPresCallBackSet.remove(callBack);
	}
	
	/**
	 * 通知用户状态改变的方法
	 * @param presence
	 */
	public void dispatchPresence(Presence presence){
		// The HashSet is iterated directly and in no defined order, so a callback must not add or
		// remove presence callbacks while it is being notified.
		for (ReceivePresenceCallBack callBack : mRevPresCallBackSet) {
			callBack.receivedPresence(presence);
		}
	}
	
	/**
	 * 为窗体添加消息接收回调函数
	 * @param key
	 * 传入当一个索引。 如：对于chat 消息 就是chatId  也就是对话对方的account name而对于 multiChat 这个key 就应该是 groupId
	 * @param callBack ReceiveMessageCallBack
	 */
	public void addReceiveMessageCallBack(String key,ReceiveMessageCallBack callBack)
	{
		// A second registration under the same key replaces the earlier callback, so only one
		// receiver per chat or group id gets messages.
		mRevMsgCallBackMap.put(key, callBack);
	}
	
	/**
	 * 窗体销毁时移除长连接的回调
	 * 
	 * @param key
	 *            回调的索引
	 */
	public void removeReceiveMessageCallBack(String key) {
		mRevMsgCallBackMap.remove(key);
	}
	
	/**
	 * 重置回调集合。
	 */
	public void removeAllReceiveMessageCallBack() {
		mRevMsgCallBackMap.clear();
	}
	
	/***
	 * 根据Key 获得ReceiveMessageCallBack
	 * @param key
	 * @return ReceiveMessageCallBack
	 */
	public ReceiveMessageCallBack getReceiveMessageCallBack(String key)
	{
		return mRevMsgCallBackMap.get(key);
	}

	
	/**
	 * Callbacks are keyed by the request's packet id, so the reply carrying the same id finds its
	 * callback here.
	 */
	public ReceiveReqIQCallBack getReceiveReqIQCallBack(String packdetId) {
		return mRevIQCallBackMap.get(packdetId);
	}

	/**
	 * 根据packetId 移除回执的回调
	 * @param packetId
	 */
	public void removeReceiveReqIQCallBack(String packetId) {
		mRevIQCallBackMap.remove(packetId);
	}

	public void addReceiveReqIQCallBack(String packetId,
			ReceiveReqIQCallBack callBack) {
		mRevIQCallBackMap.put(packetId, callBack);
	}

	/**
	 * 添加监听数据包的方法
	 *
	 * @param listener
	 * @param filter
     */
	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		if (mConnection != null) {
			mConnection.addPacketListener(listener, filter);
		}
	}
	
	/**
	 * 移除监听返回包的方法
	 *
	 * @param listener
     */
	public void removePacketListener(PacketListener listener) {
		if (mConnection != null) {
			mConnection.removePacketListener(listener);
		}
	}

	/**
	 * 会议直播登陆
	 * @param account 直播用户账号
	 * @param password 直播用户密码
	 * @param resource 直播用户唯一标识
	 * @param mHandler handler
	 * @param mCurrentContext 上下文
	 * @param mLoginType 登陆类型
	 * @return
     */
	public LoginThread doLoginThread(String account, String password, String resource, Handler mHandler, Context mCurrentContext, int mLoginType) {
		// Only the reference is dropped; a previous login thread that is still running keeps
		// running.
		if (loginThread != null) {
			loginThread = null;
		}
		// Passes whatever mConnection holds now, which is null unless init has run.
		loginThread = new LoginThread(account, password, resource, mHandler,
				mConnection, mCurrentContext,true,mLoginType);
		Thread mThread = new Thread(loginThread);
		mThread.start();
		return loginThread;
	}
	
	
	/**
	 * 执行用使用当前用户在线状态回调的方法
	 * @param status
	 */
	public void doStatusChangedCallBack(int status)
	{
		// Notification order is unspecified because the observers live in a HashSet.
		for (StatusChangedCallBack mStatusChangedCallBack : mStatusCallBackSet) {
			mStatusChangedCallBack.onStatusChanged(status);
		}
	}
	
	/**
	 * 在当前 长联接管理器中  为其设置当前一个用户在线状态改变的观察者回调方法
	 * @param callBack
	 */
	public void addStatusChangedCallBack(StatusChangedCallBack callBack)
	{
		mStatusCallBackSet.add(callBack);
	}
	
	/**
	 * 在当前 长联接管理器中 为其移除当前一个用户在线状态改变的观察者回调方法
	 * @param callBack
	 */
	public void removeStatusChangedCallBack(StatusChangedCallBack callBack)
	{
		mStatusCallBackSet.remove(callBack);
	}
	
	/**
	 * 获取当前登录用户的状态
	 * @return 当前用户的状态值
	 */
	public int getUserCurrentStatus(){
		// The checks run in a fixed order of precedence. Server shutdown (10) beats login
		// elsewhere (9). After that, an authenticated connection gives 3, or 504 when
		// AppController.NET_IS_USEFUL is false. A connected but unauthenticated connection gives
		// 2, and anything else gives 11. For example, with both flags false and an authenticated
		// connection but no usable network, the result is 504. With no connection object, the
		// flags are ignored and the result is 11.
		if(mConnection != null){
			 if (isServerShutDown()) {
	                return 10;   //服务器断开
	         } else if (isLoginedOther()){
	                return 9; //在其他终端登录
	         }else if(mConnection.isConnected()){
	        	 if(mConnection.isAuthenticated()){
	        		 if(AppController.NET_IS_USEFUL){
						return 3;  //已连接 并 验证（在线）
					}else{
						return 504;  //已连接 并 验证，网络不可用
					}
	        	 }else {
	        		 return 2;  //已连接 未验证状态
				 }
	          }else{
	        	   return 11;
	           }
		}
		return 11;
	}
	
	private boolean isServerShutDown() {
		return isServerShutDown;
	}

	/**
	 * Both flags stay set until a caller resets them; init does not clear them.
	 */
	public void setIsServerShutDown(boolean isServerShutDown) {
		this.isServerShutDown = isServerShutDown;
	}

	private boolean isLoginedOther() {
		return isLoginedOther;
	}

	public void setLoginedOther(boolean isLoginedOther) {
		this.isLoginedOther = isLoginedOther;
	}


}
