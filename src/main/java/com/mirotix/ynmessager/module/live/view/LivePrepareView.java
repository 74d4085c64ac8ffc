/*
 * Callbacks for the screen shown before a live meeting opens: error toasts with a tag, and a
 * countdown split into day, hour, minute and second strings. It also covers setup for each meeting
 * state (ready, started, stopped, cancelled) from LiveMettingInfo and IdentityEnum, fetched info,
 * a switch to attendee, XMPP setup and opening the live view.
 */
package com.mirotix.ynmessager.module.live.view;

import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;

public interface LivePrepareView {

    void toastErrorMsg(String msg, int tag);

    void showCountTime(String day, String hour, String minute, String second,boolean flag);

    void stopMeetingView(int resultCode,LiveMettingInfo mMeetingInfo);

    void initViewReady(LiveMettingInfo liveMettingInfo, IdentityEnum identity);

    void openLiveView();

    void initViewStarted(LiveMettingInfo liveMettingInfo, IdentityEnum identity);

    void showCountTimeDialog();

    void clickLiveStart(LiveMettingInfo liveMettingInfo);

    void getInfoSuccess(LiveMettingInfo liveMettingInfo);

    void beAttenderByPresenter(LiveMettingInfo liveMettingInfo, IdentityEnum presentIdentity);

    void initXmpp();

    void initViewStop(LiveMettingInfo liveMettingInfo);

    void initCancel(LiveMettingInfo liveMettingInfo);
}
