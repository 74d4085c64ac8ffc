/*
 * Logs the last saved user into the live XMPP service and turns login and connection events into
 * status callbacks on the connection manager. init starts a login thread that is given
 * LiveHandler. On a login success, LiveHandler registers the presence, message and connection
 * listeners. Every event then funnels into dispachtUserStatus, which reports a status only when it
 * differs from the last one sent. onDestroy unregisters the packet listeners and drops the
 * manager, after which dispachtUserStatus and the connection-error callback do nothing.
 */
package com.mirotix.ynmessager.module.live.xmpp;

import android.os.Handler;

import com.mirotix.ynmessager.module.live.BaseLiveActivity;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.NetWorkUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * 直播业务xmpp管理
 *
 */
public class LiveXmppManager {

    /**
     * Static, so each getInstance call overwrites the activity used by every manager instance
     * built so far.
     */
    private static BaseLiveActivity mContext;
    private LiveConnectionManager mLiveConnectionManager;
    private LivePresenceImpl mPresenceListener;
    private PacketTypeFilter mPresenceFilter;
    private PacketTypeFilter mMSGFilter;
    private LiveMessageImpl mLiveMessageImpl;
    private LiveHandler mLiveHandler;
    private XMPPConnection mXMPPConnection;
    /**
     * Last status sent through doStatusChangedCallBack, or 1 once login starts; it is 0 before
     * anything is sent, so the first differing status goes out.
     */
    private int mCurrentStats = 0;
    private LastLoginUserSP lastUser;

    /**
     * In a fresh instance the field is still null, so the connection manager is always fetched and
     * initialised with the live service name, 6000 and the live resource name.
     */
    private LiveXmppManager() {
        if (mLiveConnectionManager == null) {
            mLiveConnectionManager = LiveConnectionManager.getInstance();
            mLiveConnectionManager.init(URLs.SERVICENAME_LIVE, 6000, URLs.RESOURSE_NAME_LIVE);
        }
    }

    /**
     * Not a cached singleton: each call stores the activity and returns a new manager, and each
     * new manager calls LiveConnectionManager.getInstance().
     */
    public static LiveXmppManager getInstance(BaseLiveActivity context) {
        mContext = context;
        return new LiveXmppManager();
    }

    public LiveConnectionManager getLiveConnectionManager() {
        return mLiveConnectionManager;
    }


    /**
     * xmpp登录
     */
    public void init() {
        // Filters are built here, before login, because registerPacketListener passes them to
        // addPacketListener once LiveHandler sees a login success.
        mPresenceFilter = new PacketTypeFilter(Presence.class);
        mMSGFilter = new PacketTypeFilter(Message.class);

        lastUser = LastLoginUserSP.getInstance(mContext);
        if (mLiveHandler == null) {
            mLiveHandler = new LiveHandler();
        }
        // Without a network no login is tried; the current manager status is dispatched instead,
        // possibly rewritten to 504 as in dispachtUserStatus.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            mLiveConnectionManager.doLoginThread(lastUser.getUserAccount(), lastUser.getUserPassword(), URLs.RESOURSE_NAME_LIVE, mLiveHandler, mContext, 2);
        } else {
            dispachtUserStatus();
        }
    }

    /**
     * Needs init to have run first, because it reuses lastUser and mLiveHandler and only init sets
     * them.
     */
    public void reLogin() {
        mLiveConnectionManager.doLoginThread(lastUser.getUserAccount(), lastUser.getUserPassword(), URLs.RESOURSE_NAME_LIVE, mLiveHandler, mContext, 2);
    }

    public void onDestroy() {
        // Runs before the manager is nulled, since unRegisterPacketListener skips everything when
        // the manager is null.
        unRegisterPacketListener();
        mLiveConnectionManager.setXmppConnectionConfigNull();
        mLiveConnectionManager = null;
        mLiveHandler = null;
    }

    private void initListener() {
        // Removing first matters because registerPacketListener replaces both listener objects;
        // without this, the old listeners could no longer be removed and would stay registered
        // after a second login success.
        unRegisterPacketListener();
        registerPacketListener();
    }

    private void dispachtUserStatus() {

        if (null != mLiveConnectionManager) {
            int state = mLiveConnectionManager.getUserCurrentStatus();

            // Repeated identical statuses are dropped; e.g. the manager reports 2 while offline,
            // so 504 is sent and stored, and a later call that again yields 504 sends nothing.
            if (mCurrentStats != state) {
                // With no network, 11, 2 and 504 are all reported as 504.
                if ((state == 11
                        || state == 2
                        || state == 504) && !NetWorkUtil.isNetworkAvailable(mContext)) {
                    state = 504;
                }
                mLiveConnectionManager.doStatusChangedCallBack(state);
                mCurrentStats = state;
            }

        }
    }

    private void unRegisterPacketListener() {
        if (mLiveConnectionManager != null) {
            if (null != mPresenceListener) {
                mLiveConnectionManager.removePacketListener(mPresenceListener);
            }
            if (null != mLiveMessageImpl) {
                mLiveConnectionManager.removePacketListener(mLiveMessageImpl);
            }

        }
    }

    private void registerPacketListener() {
        if (mLiveConnectionManager == null) {
            return;
        }
        initSmackMsgListener();
        // Clears the logged-elsewhere and server-shutdown flags, which connectionClosedOnError
        // sets, before listening again.
        mLiveConnectionManager.setIsServerShutDown(false);
        mLiveConnectionManager.setLoginedOther(false);
        mLiveConnectionManager.addPacketListener(mPresenceListener, mPresenceFilter);
        mLiveConnectionManager.addPacketListener(mLiveMessageImpl, mMSGFilter);

        // The connection is fetched only the first time and is reused by this manager on later
        // logins.
        if (null == mXMPPConnection) {
            mXMPPConnection = mLiveConnectionManager.getConnection();
        }
        // Remove-then-add keeps the connection listener registered once, even after several login
        // successes.
        mXMPPConnection.removeConnectionListener(mXmppConListener);
        mXMPPConnection.addConnectionListener(mXmppConListener);

    }

    private void initSmackMsgListener() {
        mPresenceListener = null;
        mPresenceListener = new LivePresenceImpl();
        mLiveMessageImpl = null;
        mLiveMessageImpl = new LiveMessageImpl(mContext);
    }

    /**
     * XMPP连接监听
     */
    private ConnectionListener mXmppConListener = new ConnectionListener() {

        @Override
        public void reconnectionSuccessful() {
            TimberUtil.i("reconnectionSuccessful");
            dispachtUserStatus();
        }

        @Override
        public void reconnectionFailed(Exception arg0) {
            TimberUtil.e("reconnectionFailed");
            dispachtUserStatus();
        }

        @Override
        public void reconnectingIn(int arg0) {
            TimberUtil.e("reconnectingIn");
            dispachtUserStatus();
        }

        @Override
        public void connectionClosedOnError(Exception arg0) {
            arg0.printStackTrace();
            TimberUtil.e("connectionClosedOnError ：" + arg0.getMessage());
            // Guards the period after onDestroy, when this connection listener can still fire.
            if (mLiveConnectionManager == null) {
                return;
            }
            // A message containing conflict marks a login elsewhere, and one containing
            // system-shutdown marks a server shutdown; any other or null message sets neither flag
            // before the status is dispatched.
            String errorMessage = arg0.getMessage();
            if (errorMessage != null && errorMessage.contains("conflict")) { // 用户已在其他地点登录
                mLiveConnectionManager.setLoginedOther(true);
            } else if (errorMessage != null && errorMessage.contains("system-shutdown")) {
                mLiveConnectionManager.setIsServerShutDown(true);
            }
            dispachtUserStatus();

        }

        @Override
        public void connectionClosed() {
            TimberUtil.e("connectionClosed");
            dispachtUserStatus();
        }
    };

    class LiveHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Dispatches on the code carried in msg.arg1.
            switch (msg.arg1) {
                case 1:
                    TimberUtil.v("XmppConnService ", "handleMessage ->LOGIN_START");
                    // Only records 1 without a callback, so the next status is not suppressed as a
                    // repeat of an older value.
                    mCurrentStats = 1;
                    break;
                case 3:
                    TimberUtil.v("XmppConnService ", "handleMessage ->LOGIN_SUCCESS");
                    // Packet and connection listeners are registered only on success, and then the
                    // new status is dispatched.
                    initListener();
                    dispachtUserStatus();
                    break;
                case 2:
                    TimberUtil.v("XmppConnService ", "handleMessage ->LOGIN_FAIL");
                    dispachtUserStatus();
                    break;
                case 504:
                    TimberUtil.v("XmppConnService ", "handleMessage ->LOGIN_TIMEOUT");
                    dispachtUserStatus();
                    break;
                case 502:
                    TimberUtil.i("XmppConnService ", "LOGIN_SERVER_ERROR");
                    dispachtUserStatus();
                    break;
                case 401:
                case 403:
                    TimberUtil.v("XmppConnService ", "LOGIN_USER_ACCOUNT_ERROR");
                    if (mLiveConnectionManager != null) {
                        // Both 401 and 403 report 401 directly, bypassing the repeat check and
                        // leaving mCurrentStats unchanged.
                        mLiveConnectionManager.doStatusChangedCallBack(401);
                    }
                    break;
                case 6:
                    TimberUtil.i("XmppConnService ", "LOGIN_SERVER_NOT_RESPON");
                    // After this dispatch, control continues into case 409, so 409 is also
                    // reported.
                    dispachtUserStatus();
                    // falls through
                case 409:
                    if (mLiveConnectionManager != null) {
                        mLiveConnectionManager.doStatusChangedCallBack(409);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
