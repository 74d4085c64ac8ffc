package com.mirotix.ynmessager.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mirotix.ynmessager.receiver.CommonReceiver;

/**
 * The app's message notifications (by id, the hash code of the chat id) and the notice to the
 * list of recent chats that a chat changed.
 */
public class NoticesManager {

    /** Sent when a chat's row in the recent chats must be read again; extras chatId, chatType. */
    public static final String ACTION_RECENT_CHAT_UPDATE = "ynmsg.recentchat.update";
    public static final String EXTRA_CHAT_ID = "chatId";
    public static final String EXTRA_CHAT_TYPE = "chatType";

    private static NoticesManager sInstance;

    private final Context mContext;

    private NoticesManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NoticesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NoticesManager(context);
        }
        return sInstance;
    }

    /**
     * Removes the notification with this id (the hash code of its chat id).
     */
    public void cancelNotify(int id) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * Tells the recent chats (the main screen) that this chat's row changed (last message,
     * draft, unread count).
     *
     * @param chatType 1 one-to-one, 2 group, 3 discussion group, 100 project team
     */
    public void updateRecentChatList(String chatId, int chatType) {
        Intent intent = new Intent(ACTION_RECENT_CHAT_UPDATE);
        intent.putExtra(EXTRA_CHAT_ID, chatId);
        intent.putExtra(EXTRA_CHAT_TYPE, chatType);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent, CommonReceiver.PERMISSION);
    }
}
