/*
 * Declares the live meeting actions for the HTTP and XMPP side. They load meeting info by a
 * secret, register with IM, start and end live and video sessions, raise or lower a hand, and
 * invite, cancel, agree to or stop speakers by user number.
 */
package com.mirotix.ynmessager.module.live.presenter;

import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;

public interface HttpXmppPresenter {
    void initMettingInfo(String secret);
    void imRegister();
    void startLive();
    void overSelfSpeaker();
    void startVideoLive();
    void overVideoLive(String secret);
    void giveUpHandToSpeak();
    void holdHandToSpeak();

    void changeSpeaker(IdentityEnum meetingIdentity, String talkingId);
    void defauseToBeSpeaker();
    void showStopInfo(int position, LiveMettingInfo liveMettingInfo);

    boolean invitToSpeakerByUserNo(String userNo);

    boolean stopDownByPresenter(String userNo);

    void ensureToBeSpeakerP2P();

    boolean cancelToSpeakerByUserNo(String userNo);

    boolean presenterToSpeakerAgree(String num);

    void setAddPersonNum(int num);

    void destroyRunnable();

}
