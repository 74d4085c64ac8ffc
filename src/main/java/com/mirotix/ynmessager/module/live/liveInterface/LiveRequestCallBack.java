/*
 * Reports an asynchronous result: success with meeting info, a position and a title, or failure
 * with a message.
 */
package com.mirotix.ynmessager.module.live.liveInterface;

import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;

public interface LiveRequestCallBack {

    void success(LiveMettingInfo resultStr, String position, String title);

    void failure(String msg);

}
