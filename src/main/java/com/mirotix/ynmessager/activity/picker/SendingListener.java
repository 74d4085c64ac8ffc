package com.mirotix.ynmessager.activity.picker;

import org.jivesoftware.smack.packet.Message;

/**
 * Callbacks for sending messages one at a time; each per-message event carries its position and
 * the current total.
 */
public interface SendingListener {
    /**
     * Called before each send
     */
    void onBeforeEachSend(int position, Message message, int currentTotal);

    /**
     * Send failed
     */
    void onFailedSend(int position, Message message, int currentTotal);

    /**
     * Called after each send
     */
    void onEachDone(int position, Message message, int currentTotal);

    /**
     * This event will only be called if all senders have been finished
     */
    void onAllDone();
}
