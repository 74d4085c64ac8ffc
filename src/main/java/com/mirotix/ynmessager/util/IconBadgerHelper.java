package com.mirotix.ynmessager.util;

import android.content.Context;

import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The number on the launcher icon: the unread messages of the recent chats of the logged-in
 * account.
 */
public class IconBadgerHelper {

    private static final String TAG = "IconBadgerHelper";

    /**
     * The unread messages of all recent chats.
     */
    public static int count(Context context) {
        int count = 0;
        try {
            for (RecentChat chat : GreenDaoManager.getInstance(context).queryRecentChatList(context)) {
                count += Math.max(0, chat.getUnReadCount());
            }
        } catch (RuntimeException e) {
            TimberUtil.e(TAG, "unread count not read: " + e.getMessage());
        }
        return count;
    }

    /**
     * Shows the unread count on the launcher icon (removes the badge at 0).
     */
    public static void showIconBadger(Context context) {
        ShortcutBadger.applyCount(context, count(context));
    }
}
