/*
 * A contract for the media side of a live meeting: preparing the main surface, pulling by URL or
 * stream ID, pushing with meeting info, toggling the camera and recording, switching the camera,
 * changing speakers, stopping the pull or the push, and releasing everything. The camera, record
 * and switch-camera calls declare Exception, so callers must handle a failure.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import android.view.SurfaceView;

import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.bean.live.IdentityEnum;

public interface LivePresenter {
    void prepareMainSurface(SurfaceView view, boolean isOpenCamera);

    void startPull(String pullUrl);

    void changePullForAttendee(String streamId);

    void startPush(LiveMettingInfo liveMettingInfo, String pushUrl);

    void pushCamera(boolean isOpen) throws Exception;

    void pushRecord(boolean isOpen) throws Exception;

    void changeSpokerForPresenter(String pullUrl);

    void changeSpokerForSpoker(LiveMettingInfo liveMettingInfo, String streamId);

    void switchCamera() throws Exception;

    void stopPll();

    void stopPush();

    void destory();

    /**
     * 关闭直播,发言人使用
     *
     * @param liveMettingInfo
     * @param identityEnum
     * @param userNo
     */
    void closeSpeaker(LiveMettingInfo liveMettingInfo, IdentityEnum identityEnum, String userNo);

}
