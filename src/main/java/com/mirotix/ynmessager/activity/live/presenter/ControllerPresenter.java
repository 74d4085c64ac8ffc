/*
 * Actions for the live controller: starting and stopping volume checks for an identity, and
 * sending a chat message for a meeting.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import com.mirotix.ynmessager.bean.live.IdentityEnum;

public interface ControllerPresenter {
    public void startCheckVolume(IdentityEnum identityEnum);

    public void stopCheckVolume();

    public void clickSendMsg(String meeetingId, String text, int chatMsgType);
}
