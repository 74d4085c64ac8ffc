package com.mirotix.ynmessager.bean.login;

import android.content.Context;
import android.os.Handler;

import com.mirotix.ynmessager.util.NetWorkUtil;
import com.mirotix.ynmessager.util.TimberUtil;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Connects an XMPP connection and logs in with an account, on the thread that runs it. Its steps
 * and result are posted to the handler as messages whose arg1 (and what) is the code:
 * {@link #LOGIN_START} first, then one of {@link #LOGIN_SUCCESS}, {@link #LOGIN_FAIL},
 * {@link #LOGIN_SERVER_NOT_RESPON}, {@link #LOGIN_USER_ACCOUNT_ERROR}, {@link #LOGIN_FORBIDDEN},
 * {@link #LOGIN_CONFLICT}, {@link #LOGIN_SERVER_ERROR}, {@link #LOGIN_TIMEOUT}. The result also
 * stays in {@link #getResultCode()}. Used by the main connection (XmppConnectionManager) and the
 * live meeting's (LiveConnectionManager).
 */
public class LoginThread implements Runnable {

    private static final String TAG = "LoginThread";

    /** Login started. */
    public static final int LOGIN_START = 1;
    /** Login failed for another reason. */
    public static final int LOGIN_FAIL = 2;
    /** Logged in (also when the connection already was). */
    public static final int LOGIN_SUCCESS = 3;
    /** Connected, but the server did not answer the login. */
    public static final int LOGIN_SERVER_NOT_RESPON = 6;
    /** Wrong account or password. */
    public static final int LOGIN_USER_ACCOUNT_ERROR = 401;
    /** The account may not log in. */
    public static final int LOGIN_FORBIDDEN = 403;
    /** The resource is taken (logged in elsewhere). */
    public static final int LOGIN_CONFLICT = 409;
    /** The server could not be reached. */
    public static final int LOGIN_SERVER_ERROR = 502;
    /** No network, or the server did not answer in time. */
    public static final int LOGIN_TIMEOUT = 504;

    private final String mAccount;
    private final String mPassword;
    private final String mResource;
    private final Handler mHandler;
    private final XMPPConnection mConnection;
    private final Context mContext;
    /** Whether a connection that is open but not logged in is closed and opened again first. */
    private final boolean mReconnect;
    /** Which login this is, for the log: 1 the main connection, 2 the live meeting's. */
    private final int mLoginType;

    private volatile int mResultCode;

    /**
     * @param account    the user number
     * @param password   the password (or the SMS pass key)
     * @param resource   the resource to bind: android, live...
     * @param handler    receives the codes; may be null
     * @param connection the connection to connect and log in
     * @param context    for the network check when the server cannot be reached; may be null
     * @param reconnect  true to close a connection that is open but not logged in (say after a
     *                   refused login) before connecting again
     * @param loginType  1 the main connection, 2 the live meeting's
     */
    public LoginThread(String account, String password, String resource, Handler handler,
                       XMPPConnection connection, Context context, boolean reconnect, int loginType) {
        mAccount = account;
        mPassword = password;
        mResource = resource;
        mHandler = handler;
        mConnection = connection;
        mContext = context;
        mReconnect = reconnect;
        mLoginType = loginType;
    }

    @Override
    public void run() {
        sendCode(LOGIN_START);
        int code = login();
        mResultCode = code;
        TimberUtil.i(TAG, "login type " + mLoginType + " of " + mAccount + "/" + mResource + ": " + code);
        sendCode(code);
    }

    private int login() {
        if (mConnection == null || mAccount == null || mAccount.length() == 0) {
            return LOGIN_FAIL;
        }
        boolean connected = false;
        try {
            if (mConnection.isAuthenticated()) {
                return LOGIN_SUCCESS;
            }
            if (mReconnect && mConnection.isConnected()) {
                mConnection.disconnect();
            }
            if (!mConnection.isConnected()) {
                mConnection.connect();
            }
            connected = true;
            if (!mConnection.isAuthenticated()) {
                mConnection.login(mAccount, mPassword, mResource);
            }
            return LOGIN_SUCCESS;
        } catch (XMPPException e) {
            TimberUtil.e(TAG, "login failed: " + e);
            return codeOf(e, connected);
        } catch (RuntimeException e) {
            // The connection was closed under the login (IllegalStateException).
            TimberUtil.e(TAG, "login failed: " + e);
            return LOGIN_FAIL;
        }
    }

    private int codeOf(XMPPException e, boolean connected) {
        XMPPError error = e.getXMPPError();
        if (error == null) {
            if (e.getStreamError() != null && "conflict".equals(e.getStreamError().getCode())) {
                return LOGIN_CONFLICT;
            }
            return LOGIN_FAIL;
        }
        switch (error.getCode()) {
            case 401:
                return LOGIN_USER_ACCOUNT_ERROR;
            case 403:
                return LOGIN_FORBIDDEN;
            case 409:
                return LOGIN_CONFLICT;
            case 502:
                // Without a context the network is taken to be there.
                return mContext == null || NetWorkUtil.isNetworkAvailable(mContext) ? LOGIN_SERVER_ERROR : LOGIN_TIMEOUT;
            case 504:
                return connected ? LOGIN_SERVER_NOT_RESPON : LOGIN_TIMEOUT;
            default:
                return LOGIN_FAIL;
        }
    }

    private void sendCode(int code) {
        if (mHandler == null) {
            return;
        }
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = code;
        msg.arg1 = code;
        mHandler.sendMessage(msg);
    }

    /** The result of the last run: one of the LOGIN_ codes, 0 before it ends. */
    public int getResultCode() {
        return mResultCode;
    }
}
