/*
 * Declares the media side of a live meeting: pulling a remote stream by id, pushing the local
 * stream with an SDP string, controlling and tearing down the push, and attaching a preview
 * surface. Pull and push progress and errors are reported through the registered
 * LiveStreamListener.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import android.view.SurfaceView;

public interface LiveInteractor {
    //拉流
    void startPull(String streamId);
    void setLiveStreamListener(LiveStreamListener liveStreamListener);

    interface LiveStreamListener{
        void startPull();
        void startPullFinish(String streamId);
        void startPullComplete();
        void startPullError();
        void isPushed(String streamId);
        void pushedError(String streamId);
        void restartPushSuccess();
    }
    //停止拉流
    void stopPull();
    boolean setMute(boolean isMute) throws Exception;
    boolean pausePush() throws Exception;
    boolean resumePush() throws Exception;
    boolean switchPushCamera() throws Exception;
    void startPush(String streamId,String sdp);
    void stopPush();
    void restartPush();
    void destoryPush();
    void destory();
    void previewSurface(SurfaceView surfaceView, boolean isPresent);
}
