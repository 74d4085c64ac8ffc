/*
 * A contract for live meeting session actions: loading meeting info, starting, leaving and ending
 * the live session, and managing the speaker role through invites, agreement, cancellation,
 * raising or lowering a hand, and ending one's own turn.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import com.mirotix.ynmessager.bean.live.IdentityEnum;

public interface HttpXmppPresenter {
    void initMettingInfo(String meetingId);

    void overVideoLive(String meetingId);

    void startVideoLive();

    void outOfVideoLive();

    void changeSpeaker(IdentityEnum identityEnum, String firstId);

    boolean invitToSpeakerByUserNo(String s);

    boolean presenterToSpeakerAgree(String temId);

    boolean cancelToSpeakerByUserNo(String temId);

    void overSelfSpeaker();

    void ensureToBeSpeakerP2P();
    /**
    * 发言人说完话后恢复默认状态
    * */
    void defauseToBeSpeaker();

    void giveUpHandToSpeak();

    void holdHandToSpeak();
}
