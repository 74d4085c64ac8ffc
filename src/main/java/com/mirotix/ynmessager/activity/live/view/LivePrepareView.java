/*
 * Callbacks for the screen around a live meeting's start: one per meeting state (ready, started,
 * stopped, cancelled), a countdown passed as separate hour, minute and second strings, opening the
 * live view, and an error message with its code.
 */
package com.mirotix.ynmessager.activity.live.view;

import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.bean.live.IdentityEnum;

public interface LivePrepareView {

    void initViewReady(LiveMettingInfo liveMettingInfo, IdentityEnum identityEnum);

    void initViewStarted(LiveMettingInfo liveMettingInfo, IdentityEnum identityEnum, boolean isSplide);

    void initViewStop(LiveMettingInfo liveMettingInfo);

    void initCancel(LiveMettingInfo liveMettingInfo);

    void stopMeetingView(int identityEnum, LiveMettingInfo liveMettingInfo);

    void showCountTime(String houer, String minute, String second, String endstart, boolean isFinish);

    void showCountTimeDialog();

    void openLiveView();

    void clickLiveStart(LiveMettingInfo liveMettingInfo);

    void toastErrorMsg(String msg, int code);
}
