/*
 * Declares the operations a live-meeting screen uses to build outgoing group chat messages, poll
 * the microphone level through a listener, and change meeting state.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;

public interface ControllerInteractor {

    void finish();

    GroupChatMsgEntity packageMsg(String mettindId,String contString,int chatType);

    void CheckVolumeLevel(boolean isStart, VolumeLevelListener volumeLevelListener);

    interface VolumeLevelListener{

        void volumeLevel(int mgs);

    }

    void changeMettingStatus(String status);


}
