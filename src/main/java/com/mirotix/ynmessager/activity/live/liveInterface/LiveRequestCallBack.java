/*
 * A callback pair for a live request: success delivers meeting info and a message, and failure
 * delivers only a message.
 */
package com.mirotix.ynmessager.activity.live.liveInterface;

import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;

public interface LiveRequestCallBack {
    void success(LiveMettingInfo liveListInfo, String msg);
    void failure(String msg);
}
