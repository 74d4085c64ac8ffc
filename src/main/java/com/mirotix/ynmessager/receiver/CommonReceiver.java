package com.mirotix.ynmessager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.util.TimberUtil;

/**
 * The receiver screens register for the group broadcasts and for connectivity changes; each
 * screen sets only the listeners it needs. The group broadcasts are sent by
 * XmppConnectionManager (with the permission {@link #PERMISSION}) when the server tells of a group
 * change; their extras:
 * <ul>
 * <li>{@link #ACTION_GROUP_CREATE}: {@link #EXTRA_GROUP_OBJECT} (ContactGroup),
 * {@link #EXTRA_GROUP_TYPE} (int 8 group, 9 discussion group, 11 project team),
 * {@link #EXTRA_GROUP_ID} (the group's id)</li>
 * <li>{@link #ACTION_GROUP_UPDATE}: the same</li>
 * <li>{@link #ACTION_GROUP_QUIT}, {@link #ACTION_GROUP_I_QUIT}: {@link #EXTRA_GROUP_TYPE},
 * {@link #EXTRA_GROUP_ID}</li>
 * </ul>
 * Connectivity changes (ConnectivityManager.CONNECTIVITY_ACTION) are reported as "wifi",
 * "mobile", "other" or "none".
 */
public class CommonReceiver extends BroadcastReceiver {

    private static final String TAG = "CommonReceiver";

    /** The permission the group broadcasts are sent with and registered for. */
    public static final String PERMISSION = "com.mirotix.ynmessager.custom.permission";

    /** A group was created with the user in it. */
    public static final String ACTION_GROUP_CREATE = "ynmsg.group.create";
    /** A group's data or members changed. */
    public static final String ACTION_GROUP_UPDATE = "ynmsg.group.update";
    /** Someone left a group. */
    public static final String ACTION_GROUP_QUIT = "ynmsg.group.quit";
    /** The user left (or was removed from) a group. */
    public static final String ACTION_GROUP_I_QUIT = "ynmsg.group.I.quit";

    /** int: 8 group, 9 discussion group, 11 project team. */
    public static final String EXTRA_GROUP_TYPE = "groupType";
    /** ContactGroup (Serializable): the group as it is now. */
    public static final String EXTRA_GROUP_OBJECT = "groupObject";
    /** String: the group's id (groupName). */
    public static final String EXTRA_GROUP_ID = "groupId";

    /** Network types reported to netWorkChangedListener. */
    public static final String NET_NONE = "none";
    public static final String NET_WIFI = "wifi";
    public static final String NET_MOBILE = "mobile";
    public static final String NET_OTHER = "other";

    private onUpdateGroupDataListener mUpdateGroupDataListener;
    private onIQuitGroupListener mIQuitGroupListener;
    private onGroupCreatedListener mGroupCreatedListener;
    private netWorkChangedListener mNetWorkChangedListener;

    public CommonReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        TimberUtil.v(TAG, "onReceive " + action);
        switch (action) {
            case ACTION_GROUP_UPDATE:
            case ACTION_GROUP_QUIT:
                // Someone else leaving changes the member list, like an update.
                if (mUpdateGroupDataListener != null) {
                    mUpdateGroupDataListener.updateData(intent.getIntExtra(EXTRA_GROUP_TYPE, 0));
                }
                break;
            case ACTION_GROUP_I_QUIT:
                if (mIQuitGroupListener != null) {
                    mIQuitGroupListener.exit(intent.getIntExtra(EXTRA_GROUP_TYPE, 0));
                }
                break;
            case ACTION_GROUP_CREATE:
                if (mGroupCreatedListener != null) {
                    ContactGroup group = null;
                    try {
                        group = (ContactGroup) intent.getSerializableExtra(EXTRA_GROUP_OBJECT);
                    } catch (RuntimeException e) {
                        TimberUtil.e(TAG, "no group in " + action + ": " + e.getMessage());
                    }
                    mGroupCreatedListener.onCreate(group);
                }
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                if (mNetWorkChangedListener != null) {
                    mNetWorkChangedListener.netWorkChanged(getNetWorkType(context));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The type of the active network: "wifi", "mobile", "other", or "none" when not connected.
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            default:
                return NET_OTHER;
        }
    }

    public void setUpdateGroupDataListener(onUpdateGroupDataListener listener) {
        mUpdateGroupDataListener = listener;
    }

    public void setIQuitGroupListener(onIQuitGroupListener listener) {
        mIQuitGroupListener = listener;
    }

    public void setGroupCreatedListener(onGroupCreatedListener listener) {
        mGroupCreatedListener = listener;
    }

    public void setNetWorkChangedListener(netWorkChangedListener listener) {
        mNetWorkChangedListener = listener;
    }

    /** A group of this type changed (ynmsg.group.update / ynmsg.group.quit). */
    public interface onUpdateGroupDataListener {
        void updateData(int groupType);
    }

    /** The user left a group of this type (ynmsg.group.I.quit). */
    public interface onIQuitGroupListener {
        void exit(int groupType);
    }

    /** A group was created with the user in it (ynmsg.group.create); group may be null. */
    public interface onGroupCreatedListener {
        void onCreate(ContactGroup group);
    }

    /** The network changed: "wifi", "mobile", "other" or "none". */
    public interface netWorkChangedListener {
        void netWorkChanged(String networkType);
    }
}
