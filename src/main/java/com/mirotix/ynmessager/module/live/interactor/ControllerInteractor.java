/*
 * Contract for a live meeting's controller: polling the microphone level to a listener, changing
 * meeting status, and building a group chat message.
 */
package com.mirotix.ynmessager.module.live.interactor;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;

public interface ControllerInteractor {
    interface VolumeLevelListener{
        void volumeLevel(int level);
    }
    void CheckVolumeLevel(boolean isCheckVolume, VolumeLevelListener volumeLevelListener);
    void changeMettingStatus(String mettingId);
    GroupChatMsgEntity packageMsg(String mettingId, String content,int msgType);
}
