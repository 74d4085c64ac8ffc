package com.mirotix.ynmessager.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.mirotix.ynmessager.bean.login.LoginThread;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimberUtil;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the app's XMPP connection up while the user is logged in. Each start (SplashActivity, the
 * login screen) connects and logs in with the stored account on a background thread, unless that
 * account is already online; XmppConnectionManager hands the incoming messages and IQs on to the
 * screens. After a connection error, or a login that fails for another reason than the account,
 * it tries again a few times with a growing delay; a network coming back starts the tries anew.
 * Being logged in elsewhere (stream conflict) is not retried. onDestroy closes the connection.
 */
public class XmppConnService extends Service {

    private static final String TAG = "XmppConnService";

    /** How many times a lost connection or a failed login is tried again. */
    private static final int MAX_RECONNECT = 3;
    /** The delay before the first try again; the n-th waits n times as long. */
    private static final long RECONNECT_DELAY_MS = 5000;

    private ScheduledExecutorService mExecutor;
    private XmppConnectionManager mXmppConnManager;
    private CommonReceiver mNetWorkReceiver;
    /** The account the connection is logged in with. */
    private String mAccount;
    private int mReconnectCount;
    private volatile boolean mDestroyed;

    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connectionClosed() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // XmppConnectionManager's listener, added to the connection first, has read the error.
            if (mXmppConnManager.isLoginedOther()) {
                // 在其他终端登录: stay offline
                return;
            }
            submit(new Runnable() {
                @Override
                public void run() {
                    mReconnectCount = 0;
                    scheduleReconnect();
                }
            });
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

    @Override
    public void onCreate() {
        super.onCreate();
        mDestroyed = false;
        mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        });
        mXmppConnManager = XmppConnectionManager.getInstance();

        mNetWorkReceiver = new CommonReceiver();
        mNetWorkReceiver.setNetWorkChangedListener(networkType -> {
            if (!CommonReceiver.NET_NONE.equals(networkType)) {
                submit(new Runnable() {
                    @Override
                    public void run() {
                        XMPPConnection connection = mXmppConnManager.getConnection();
                        if (connection != null && !connection.isAuthenticated() && !mXmppConnManager.isLoginedOther()) {
                            mReconnectCount = 0;
                            connectAndLogin();
                        }
                    }
                });
            }
        });
        registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        submit(new Runnable() {
            @Override
            public void run() {
                mReconnectCount = 0;
                connectAndLogin();
            }
        });
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On the service's thread: logs in with the stored account, or schedules another try.
     */
    private void connectAndLogin() {
        if (mDestroyed) {
            return;
        }
        LastLoginUserSP lastUser = LastLoginUserSP.getInstance(this);
        String account = lastUser.getUserAccount();
        String password = lastUser.getUserPassword();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            TimberUtil.i(TAG, "no stored account");
            return;
        }
        XMPPConnection connection = mXmppConnManager.getConnection();
        if (connection != null && connection.isAuthenticated() && !account.equals(mAccount)) {
            // another user logged in: the old session ends
            mXmppConnManager.disconnect();
        }
        connection = mXmppConnManager.init(this);
        if (connection.isAuthenticated() && account.equals(mAccount)) {
            return;
        }
        connection.removeConnectionListener(mConnectionListener);
        connection.addConnectionListener(mConnectionListener);

        int code = mXmppConnManager.login(account, password);
        if (mDestroyed) {
            mXmppConnManager.disconnect();
            return;
        }
        if (code == LoginThread.LOGIN_SUCCESS) {
            mAccount = account;
            mReconnectCount = 0;
            TimberUtil.i(TAG, "online as " + account + "@" + mXmppConnManager.getServiceName());
        } else if (code == LoginThread.LOGIN_USER_ACCOUNT_ERROR || code == LoginThread.LOGIN_FORBIDDEN
                || code == LoginThread.LOGIN_CONFLICT) {
            TimberUtil.e(TAG, "login refused: " + code);
        } else {
            scheduleReconnect();
        }
    }

    private void scheduleReconnect() {
        if (mDestroyed || mReconnectCount >= MAX_RECONNECT) {
            return;
        }
        mReconnectCount++;
        long delay = RECONNECT_DELAY_MS * mReconnectCount;
        TimberUtil.i(TAG, "reconnect " + mReconnectCount + " in " + delay + " ms");
        try {
            mExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    XMPPConnection connection = mXmppConnManager.getConnection();
                    if (connection == null || !connection.isAuthenticated()) {
                        connectAndLogin();
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // destroyed meanwhile
        }
    }

    private void submit(Runnable task) {
        ScheduledExecutorService executor = mExecutor;
        if (mDestroyed || executor == null) {
            return;
        }
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // destroyed meanwhile
        }
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        if (mNetWorkReceiver != null) {
            try {
                unregisterReceiver(mNetWorkReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
        XMPPConnection connection = mXmppConnManager.getConnection();
        if (connection != null) {
            connection.removeConnectionListener(mConnectionListener);
        }
        mXmppConnManager.disconnect();
        mAccount = null;
        super.onDestroy();
    }
}
