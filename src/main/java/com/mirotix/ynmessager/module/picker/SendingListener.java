package com.mirotix.ynmessager.module.picker;

import org.jivesoftware.smack.packet.Message;

/**
 * Callbacks of SendLiveImageTask. All except onAllDone are called on the worker thread, so UI work
 * must be posted to the main thread.
 */
public interface SendingListener {
    /**
     * 每个包发送之前调用
     * @param sendType 发送类型
     * @param currMessageBody 当前消息包
     * @param chatType 聊天类型
     */
    abstract void onBeforeEachSend(final int sendType, final Message currMessageBody, final int chatType);

    /**
     * 每个包发送结束后调用
     * @param sendType 发送类型
     * @param currMessageBody 当前消息包
     * @param chatType 聊天类型
     */
    abstract void onEachDone(final int sendType, final Message currMessageBody, final int chatType);

    /**
     * 发送完成后调用
     */
    abstract void onAllDone();

    /**
     * 发送失败时调用
     */
    abstract void onFailedSend(final int sendType, final Message currMessageBody, final int chatType);
}
