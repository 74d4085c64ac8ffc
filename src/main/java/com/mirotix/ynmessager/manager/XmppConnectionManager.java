package com.mirotix.ynmessager.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.login.LoginThread;
import com.mirotix.ynmessager.bean.offline.MessageRevicerEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;
import com.mirotix.ynmessager.smack.ReceiveReqIQCallBack;
import com.mirotix.ynmessager.smack.ReqIQProvider;
import com.mirotix.ynmessager.smack.ReqIQResult;
import com.mirotix.ynmessager.util.IconBadgerHelper;
import com.mirotix.ynmessager.util.TimberUtil;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The app's XMPP connection (the IM server at LastLoginUserSP.getServerInfoOpenFireHost, "host:port")
 * and the registries the screens listen through:
 * <ul>
 * <li>message callbacks by chat id: the group's id for group messages, the other side's user
 * number for one-to-one messages;</li>
 * <li>ReqIQ result callbacks by namespace (com:mirotix:chathistory, com:mirotix:receipt,
 * com:mirotix:group).</li>
 * </ul>
 * XmppConnService opens the connection ({@link #init(Context)}, {@link #login(String, String)}) and
 * keeps it up; the listeners registered here turn the incoming packets into the callbacks. Group
 * notices from the server become the broadcasts of CommonReceiver (ynmsg.group.create / update).
 */
public class XmppConnectionManager {

    private static final String TAG = "XmppConnectionManager";

    /** The resource the app logs in with. */
    public static final String RESOURCE = "android";
    /** The IM port when the server info names none. */
    public static final int DEFAULT_PORT = 5222;

    /** The namespaces of the server's request services. */
    public static final String NS_CHAT_HISTORY = "com:mirotix:chathistory";
    public static final String NS_RECEIPT = "com:mirotix:receipt";
    public static final String NS_GROUP = "com:mirotix:group";

    /** User status (getUserCurrentStatus). */
    public static final int STATUS_LOGGING_IN = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_ONLINE = 3;
    public static final int STATUS_LOGINED_OTHER = 9;
    public static final int STATUS_SERVER_SHUTDOWN = 10;
    public static final int STATUS_OFFLINE = 11;
    public static final int STATUS_ACCOUNT_ERROR = 401;
    public static final int STATUS_NO_NETWORK = 504;

    private static final String PREFS = "xmpp_connection";
    private static final String PREF_SERVICE_NAME = "service_name_";

    /** 单例对象 */
    private static XmppConnectionManager sXmppConnectionManager;

    private Context mContext;
    /** 通讯对象 */
    private XMPPConnection mConnection;
    private String mHost;
    private int mPort;
    /** The service name the server told last (the stream's from). */
    private volatile String mServiceName;

    /** 接受消息回调函数, by chat id */
    private final Map<String, ReceiveMessageCallBack> mRevMsgCallBackMap = new Hashtable<>();
    /** 请求结果的回调函数, by namespace */
    private final Map<String, ReceiveReqIQCallBack> mRevIQCallBackMap = new Hashtable<>();

    private MessagePacketListenerImpl mMessageListener;
    private final PacketListener mIQListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof ReqIQResult) {
                ReqIQResult result = (ReqIQResult) packet;
                // The server's own notices (the receipt of a group message) come as set: say they arrived.
                if (result.getType() == IQ.Type.SET || result.getType() == IQ.Type.GET) {
                    IQ ack = IQ.createResultIQ(result);
                    ack.setFrom(null);
                    sendPacket(ack);
                }
                dispatchReqIQ(result);
            }
        }
    };
    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connectionClosed() {
            TimberUtil.i(TAG, "connectionClosed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            String error = e == null ? null : e.getMessage();
            TimberUtil.e(TAG, "connectionClosedOnError: " + error);
            if (error != null && error.contains("conflict")) {
                // 用户已在其他地点登录
                isLoginedOther = true;
            } else if (error != null && error.contains("system-shutdown")) {
                isServerShutDown = true;
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    };

    private volatile boolean isServerShutDown = false;
    private volatile boolean isLoginedOther = false;
    private volatile boolean isLoggingIn = false;
    private volatile boolean isAccountError = false;

    private XmppConnectionManager() {
    }

    /**
     * XmppConnectionManager 使用单例模式
     */
    public static synchronized XmppConnectionManager getInstance() {
        if (sXmppConnectionManager == null) {
            sXmppConnectionManager = new XmppConnectionManager();
        }
        return sXmppConnectionManager;
    }

    /**
     * Registers the providers and makes the connection to the stored IM server (a new one when
     * the server changed), with the packet listeners; it does not connect. Callbacks stay
     * registered.
     */
    public synchronized XMPPConnection init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        configureProviders(ProviderManager.getInstance());

        String hostPort = LastLoginUserSP.getServerInfoOpenFireHost(mContext);
        if (TextUtils.isEmpty(hostPort)) {
            hostPort = hostOfAddress(LastLoginUserSP.getInstance(mContext).getUserServicesAddress());
        }
        String host = hostPort == null ? "" : hostPort.trim();
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(':') == colon) {
            try {
                port = Integer.parseInt(host.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                port = DEFAULT_PORT;
            }
            host = host.substring(0, colon);
        }
        if (mConnection != null && host.equals(mHost) && port == mPort) {
            return mConnection;
        }
        if (mConnection != null) {
            removeListeners(mConnection);
            mConnection.disconnect();
        }
        mHost = host;
        mPort = port;
        String serviceName = storedServiceName(mContext, host);
        mServiceName = serviceName;

        ConnectionConfiguration config = new ConnectionConfiguration(host, port, serviceName);
        //是否支持压缩
        config.setCompressionEnabled(false);
        config.setDebuggerEnabled(false);
        config.setSASLAuthenticationEnabled(true);
        // XmppConnService reconnects.
        config.setReconnectionAllowed(false);
        config.setSendPresence(true);
        mConnection = new XMPPConnection(config);
        addListeners(mConnection);
        TimberUtil.i(TAG, "init " + host + ":" + port + " service " + serviceName);
        return mConnection;
    }

    /**
     * The providers of the server's extensions; ProviderManager is process-wide.
     */
    private void configureProviders(ProviderManager pm) {
        ReqIQProvider reqIQProvider = new ReqIQProvider();
        pm.addIQProvider("req", NS_CHAT_HISTORY, reqIQProvider);
        pm.addIQProvider("req", NS_RECEIPT, reqIQProvider);
        pm.addIQProvider("req", NS_GROUP, reqIQProvider);
        pm.addExtensionProvider(MessageRevicerEntity.ELEMENT, MessageRevicerEntity.NAMESPACE,
                new MessageRevicerEntity.Provider());
        pm.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
        pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
    }

    private void addListeners(XMPPConnection connection) {
        mMessageListener = new MessagePacketListenerImpl(mContext, this);
        connection.addPacketListener(mMessageListener, new PacketTypeFilter(Message.class));
        connection.addPacketListener(mIQListener, new PacketTypeFilter(IQ.class));
        connection.addConnectionListener(mConnectionListener);
    }

    private void removeListeners(XMPPConnection connection) {
        if (mMessageListener != null) {
            connection.removePacketListener(mMessageListener);
        }
        connection.removePacketListener(mIQListener);
        connection.removeConnectionListener(mConnectionListener);
    }

    /**
     * Connects and logs in with the account on the calling thread (init must have run); the
     * result sets what getUserCurrentStatus reports.
     *
     * @return one of the LoginThread codes (LoginThread.LOGIN_SUCCESS when online)
     */
    public int login(String account, String password) {
        XMPPConnection connection = mConnection;
        if (connection == null || TextUtils.isEmpty(mHost)) {
            TimberUtil.e(TAG, "no IM server to log in to");
            return LoginThread.LOGIN_FAIL;
        }
        isLoggingIn = true;
        LoginThread thread = new LoginThread(account, password, RESOURCE, null, connection, mContext, true, 1);
        thread.run();
        int code = thread.getResultCode();
        isLoggingIn = false;
        if (code == LoginThread.LOGIN_SUCCESS) {
            isServerShutDown = false;
            isLoginedOther = false;
            isAccountError = false;
            rememberServiceName(connection.getServiceName());
        } else if (code == LoginThread.LOGIN_USER_ACCOUNT_ERROR || code == LoginThread.LOGIN_FORBIDDEN) {
            isAccountError = true;
        } else if (code == LoginThread.LOGIN_CONFLICT) {
            isLoginedOther = true;
        }
        return code;
    }

    /**
     * Closes the connection (sending unavailable presence when logged in); listeners and
     * callbacks stay.
     */
    public void disconnect() {
        XMPPConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /***
     * 获取当前应用XMPP的连接对象
     */
    public XMPPConnection getConnection() {
        return mConnection;
    }

    /**
     * The XMPP domain: what the server calls itself (the from of its stream), else the last one it
     * told, else the IM host.
     */
    public String getServiceName() {
        XMPPConnection connection = mConnection;
        if (connection != null) {
            String name = connection.getServiceName();
            if (connection.isConnected() && !TextUtils.isEmpty(name)) {
                mServiceName = name;
            }
            return TextUtils.isEmpty(mServiceName) ? name : mServiceName;
        }
        if (TextUtils.isEmpty(mServiceName)) {
            Context context = mContext != null ? mContext : AppController.getInstance();
            if (context != null) {
                String host = LastLoginUserSP.getServerInfoOpenFireHost(context);
                if (host != null && host.contains(":")) {
                    host = host.substring(0, host.lastIndexOf(':'));
                }
                if (!TextUtils.isEmpty(host)) {
                    mServiceName = storedServiceName(context, host);
                }
            }
        }
        return mServiceName == null ? "" : mServiceName;
    }

    private void rememberServiceName(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        mServiceName = serviceName;
        if (mContext != null && mHost != null) {
            mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(PREF_SERVICE_NAME + mHost, serviceName).apply();
        }
    }

    /** The service name last told for the IM host, else the host. */
    private static String storedServiceName(Context context, String host) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_SERVICE_NAME + host, host);
    }

    private static String hostOfAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String host = address.trim().replaceFirst("^[a-zA-Z]+://", "");
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int colon = host.indexOf(':');
        return colon >= 0 ? host.substring(0, colon) : host;
    }

    /***
     * 对当前的连接对象发送一个数据包
     *
     * @return true,发送成功;false,当前不存在连接或则连接没有认证
     */
    public boolean sendPacket(Packet packet) {
        XMPPConnection connection = mConnection;
        if (packet == null || connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            return false;
        }
        try {
            connection.sendPacket(packet);
            return true;
        } catch (IllegalStateException e) {
            // closed meanwhile
            return false;
        }
    }

    // ------------------------------------------------------------------ callbacks

    /**
     * 为窗体添加消息接收回调函数; one per chat id, a later one replaces the earlier.
     *
     * @param chatId the group's id, or the other side's user number
     */
    public void addReceiveMessageCallBack(String chatId, ReceiveMessageCallBack callBack) {
        if (chatId != null && callBack != null) {
            mRevMsgCallBackMap.put(chatId, callBack);
        }
    }

    public void removeReceiveMessageCallBack(String chatId) {
        if (chatId != null) {
            mRevMsgCallBackMap.remove(chatId);
        }
    }

    public ReceiveMessageCallBack getReceiveMessageCallBack(String chatId) {
        return chatId == null ? null : mRevMsgCallBackMap.get(chatId);
    }

    /**
     * The callback of the results of a request namespace; one per namespace, a later one replaces
     * the earlier.
     */
    public void addReceiveReqIQCallBack(String nameSpace, ReceiveReqIQCallBack callBack) {
        if (nameSpace != null && callBack != null) {
            mRevIQCallBackMap.put(nameSpace, callBack);
        }
    }

    public void removeReceiveReqIQCallBack(String nameSpace) {
        if (nameSpace != null) {
            mRevIQCallBackMap.remove(nameSpace);
        }
    }

    public ReceiveReqIQCallBack getReceiveReqIQCallBack(String nameSpace) {
        return nameSpace == null ? null : mRevIQCallBackMap.get(nameSpace);
    }

    // ------------------------------------------------------------------ dispatch

    /**
     * A received message to the callback of its chat. Without one, a group message that is to be
     * shown is stored unread.
     */
    public void dispatchMessage(String chatId, BaseChatMsgEntity entity) {
        ReceiveMessageCallBack callBack = getReceiveMessageCallBack(chatId);
        if (callBack != null) {
            if (entity instanceof GroupChatMsgEntity) {
                callBack.receivedMessage((GroupChatMsgEntity) entity);
            } else if (entity instanceof P2PChatMsgEntity) {
                callBack.receivedMessage((P2PChatMsgEntity) entity);
            }
            return;
        }
        if (entity.isIgNore() || !(entity instanceof GroupChatMsgEntity) || mContext == null) {
            return;
        }
        try {
            GreenDaoManager dao = GreenDaoManager.getInstance(mContext);
            if (entity.getChatType() == MessagePacketListenerImpl.CHAT_TYPE_PROJECT) {
                dao.saveOrUpdateProject(mContext, (GroupChatMsgEntity) entity);
            } else {
                dao.saveOrUpdateGroupChatMsg(mContext, (GroupChatMsgEntity) entity);
            }
            updateRecentChat(dao, chatId, (GroupChatMsgEntity) entity);
        } catch (RuntimeException e) {
            TimberUtil.e(TAG, "message not stored: " + e.getMessage());
        }
    }

    /**
     * The recent chat of a group message that no open chat took: its last message and time, one
     * more unread when it is another member's; then the main screen and the launcher badge are told.
     */
    private void updateRecentChat(GreenDaoManager dao, String chatId, GroupChatMsgEntity entity) {
        int chatType = entity.getChatType();
        RecentChat chat = dao.isChatExist(mContext, chatId, chatType);
        if (chat == null) {
            int groupType = chatType == MessagePacketListenerImpl.CHAT_TYPE_PROJECT ? 11
                    : chatType == MessagePacketListenerImpl.CHAT_TYPE_DISCUSS ? 9 : 8;
            ContactGroup group = dao.getGroupBeanById(mContext, chatId, groupType);
            chat = new RecentChat();
            chat.setChatType(chatType);
            chat.setUserNo(chatId);
            chat.setTitle(group == null ? chatId : group.getNaturalName());
            chat.setDraft("");
        }
        MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(entity.getMessage());
        chat.setSenderName(body.getSendName());
        chat.setContent(MessagePacketListenerImpl.getShowContent(body));
        chat.setDateTime(DateFormatUtils.format(new Date(), MessagePacketListenerImpl.SEND_TIME_FORMAT));
        chat.setUnReadCount(chat.getUnReadCount() + (entity.getIsSend() == 0 ? 0 : 1));
        dao.saveRecentChat(mContext, chat);
        NoticesManager.getInstance(mContext).updateRecentChatList(chatId, chatType);
        IconBadgerHelper.showIconBadger(mContext);
    }

    /**
     * A message with a subject and no body to the callback of its chat.
     */
    public void dispatchSubjects(String chatId, Packet packet) {
        ReceiveMessageCallBack callBack = getReceiveMessageCallBack(chatId);
        if (callBack != null) {
            callBack.reveiveSubjects(packet);
        }
    }

    /**
     * A request result (or server notice) to the callback of its namespace.
     */
    public void dispatchReqIQ(ReqIQResult result) {
        ReceiveReqIQCallBack callBack = getReceiveReqIQCallBack(result.getNameSpace());
        if (callBack != null) {
            callBack.receivedReqIQResult(result);
        } else {
            TimberUtil.v(TAG, "no callback for " + result.toXML());
        }
    }

    /**
     * A revocation notice to the callback of its chat.
     */
    public void dispatchRevocation(Revocation revocation) {
        ReceiveMessageCallBack callBack = getReceiveMessageCallBack(revocation.getChatId());
        if (callBack != null) {
            callBack.receiveRevocationMessage(revocation);
        }
    }

    /**
     * The user's status: 10 server shut down, 9 logged in elsewhere, 401 refused account, 3 online,
     * 504 online without network, 2 connected but not logged in, 1 logging in, 11 offline.
     */
    public int getUserCurrentStatus() {
        XMPPConnection connection = mConnection;
        if (isServerShutDown) {
            return STATUS_SERVER_SHUTDOWN;
        } else if (isLoginedOther) {
            return STATUS_LOGINED_OTHER;
        } else if (connection != null && connection.isConnected()) {
            if (connection.isAuthenticated()) {
                return AppController.NET_IS_USEFUL ? STATUS_ONLINE : STATUS_NO_NETWORK;
            }
            return isLoggingIn ? STATUS_LOGGING_IN : STATUS_CONNECTED;
        } else if (isLoggingIn) {
            return STATUS_LOGGING_IN;
        } else if (isAccountError) {
            return STATUS_ACCOUNT_ERROR;
        }
        return STATUS_OFFLINE;
    }

    public boolean isLoginedOther() {
        return isLoginedOther;
    }

    // ------------------------------------------------------------------ groups

    /**
     * The chatType of a group by the local contacts: 100 project team, 3 discussion group, else
     * 2 (group).
     */
    public int getGroupChatType(String groupId) {
        if (mContext == null || groupId == null) {
            return MessagePacketListenerImpl.CHAT_TYPE_GROUP;
        }
        try {
            GreenDaoManager dao = GreenDaoManager.getInstance(mContext);
            if (dao.getGroupBeanById(mContext, groupId, 11) != null) {
                return MessagePacketListenerImpl.CHAT_TYPE_PROJECT;
            }
            if (dao.getGroupBeanById(mContext, groupId, 9) != null) {
                return MessagePacketListenerImpl.CHAT_TYPE_DISCUSS;
            }
        } catch (RuntimeException e) {
            TimberUtil.e(TAG, "group type unknown: " + e.getMessage());
        }
        return MessagePacketListenerImpl.CHAT_TYPE_GROUP;
    }

    /** A group of the server's JSON (see dispatchGroupNotice), its members added to members. */
    public static ContactGroup parseGroup(JSONObject groupJson, List<ContactGroupUser> members) {
        ContactGroup group = new ContactGroup();
        group.setGroupName(firstString(groupJson, "groupName", "name", "groupId"));
        group.setNaturalName(firstString(groupJson, "naturalName", "groupNickName"));
        group.setSubject(firstString(groupJson, "subject", "desc"));
        group.setGroupType(toGroupType(groupJson.getIntValue("groupType")));
        if (group.getNaturalName() == null) {
            group.setNaturalName(group.getSubject() != null ? group.getSubject() : group.getGroupName());
        }
        JSONArray array = membersOf(groupJson);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Object item = array.get(i);
                ContactGroupUser member = new ContactGroupUser();
                member.setGroupName(group.getGroupName());
                if (item instanceof JSONObject) {
                    JSONObject json = (JSONObject) item;
                    member.setJid(firstString(json, "userNo", "jid", "userId"));
                    member.setRole(toRole(json.getIntValue("role")));
                } else if (item != null) {
                    member.setJid(String.valueOf(item));
                    member.setRole(50);
                }
                if (member.getJid() != null) {
                    members.add(member);
                }
            }
        }
        return group;
    }

    /**
     * A group notice of the server (action create or update, with the group as JSON:
     * groupName, naturalName, subject, groupType 1/2/3, members [{userNo, role 1/2/3}]): the
     * group and its members are stored and the broadcast ynmsg.group.create / ynmsg.group.update
     * is sent.
     */
    public void dispatchGroupNotice(String action, JSONObject groupJson) {
        List<ContactGroupUser> members = new ArrayList<>();
        ContactGroup group = parseGroup(groupJson, members);
        TimberUtil.i(TAG, "group " + action + ": " + group.getGroupName() + " type " + group.getGroupType()
                + ", " + members.size() + " members");
        if (mContext == null || group.getGroupName() == null) {
            return;
        }
        saveGroup(group, members, membersOf(groupJson) != null);

        Intent intent = new Intent("create".equals(action) ? CommonReceiver.ACTION_GROUP_CREATE
                : CommonReceiver.ACTION_GROUP_UPDATE);
        intent.putExtra(CommonReceiver.EXTRA_GROUP_TYPE, group.getGroupType());
        intent.putExtra(CommonReceiver.EXTRA_GROUP_ID, group.getGroupName());
        intent.putExtra(CommonReceiver.EXTRA_GROUP_OBJECT, group);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent, CommonReceiver.PERMISSION);
    }

    /** Stores the group, and its members when the notice lists them. */
    private void saveGroup(ContactGroup group, List<ContactGroupUser> members, boolean withMembers) {
        try {
            GreenDaoManager.getInstance(mContext).saveGroup(mContext, group, withMembers ? members : null);
        } catch (RuntimeException e) {
            TimberUtil.e(TAG, "group not stored: " + e.getMessage());
        }
    }

    /** The server's group types 1, 2, 3 to the screens' 8, 9, 11. */
    private static int toGroupType(int serverType) {
        switch (serverType) {
            case 2:
            case 9:
                return 9;
            case 3:
            case 11:
                return 11;
            default:
                return 8;
        }
    }

    /** The server's roles 1 owner, 2 admin, 3 member to 10, 20, 50. */
    private static int toRole(int serverRole) {
        switch (serverRole) {
            case 1:
            case 10:
                return 10;
            case 2:
            case 20:
                return 20;
            default:
                return 50;
        }
    }

    /** The member list of a group's JSON ("members", else "memberList"); null when it has none. */
    private static JSONArray membersOf(JSONObject groupJson) {
        return groupJson.getJSONArray(groupJson.containsKey("members") ? "members" : "memberList");
    }

    private static String firstString(JSONObject json, String... keys) {
        for (String key : keys) {
            String value = json.getString(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
