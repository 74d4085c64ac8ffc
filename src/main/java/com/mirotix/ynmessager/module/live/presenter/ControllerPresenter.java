/*
 * Declares the live controller's presenter calls, which start and stop volume checks by meeting
 * identity, send a chat message and resend a failed one.
 */
package com.mirotix.ynmessager.module.live.presenter;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;

public interface ControllerPresenter {
    void startCheckVolume(IdentityEnum meetingIdentity);
    void stopCheckVolume();
    void clickSendMsg(String groupJid,String msg,int msgType);
    void sendFailMsg(GroupChatMsgEntity chatMsgEntity);
}
