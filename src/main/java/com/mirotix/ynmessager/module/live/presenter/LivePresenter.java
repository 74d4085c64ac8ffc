package com.mirotix.ynmessager.module.live.presenter;

import android.view.View;

import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;

/**
 * 主要实现这种交互流程
 *  View层：View接口 具体View实现类
 *  Interactor层：逻辑业务接口Interactor 具体Interactor实现类
 *  Presenter层：P接口 P具体实现类
 */
public interface LivePresenter {
    /***
     * 开始预览画面
     * @param surfaceView
     */
    void prepareMainSurface(View surfaceView, boolean isFront);
    /***
     * 开始推流
     */
    void startPush(String type);
    /***
     * 切换前后摄像头
     */
    void switchCamera() throws Exception;
    /***
     * 是否关闭摄像头
     * @param isChecked
     */
    void closeCamera(boolean isChecked);
    /***
     * 是否开启麦克风
     * @param isChecked
     * @throws Exception
     */
    void pushRecord(boolean isChecked) throws Exception;
    /***
     * 停止推流
     */
    void stopPush();
    /***
     * 停止拉流
     */
    void stopPll();
    /***
     * 发言人被切换后停止推流并切换为拉流状态
     */
    void changeSpokerForPresenter();
    /***
     * 非发言人发言人变更后切换为拉流状态
     */
    void changePullForAttendee();
    /***
     * 停止拉流并切换为推流状态
     */
    void changeSpokerForSpoker();
    /***
     * 发言结束后按身份切换推流或拉流
     */
    void closeSpeaker(LiveMettingInfo liveMettingInfo, IdentityEnum meetingIdentity, String talkingId);
    /***
     * 销毁资源
     */
    void destory();
}
