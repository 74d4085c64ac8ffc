/*
 * Contract for the live stream engine: pushing the local camera to a URL, pulling the remote
 * stream, previewing, muting and switching cameras. LiveStreamListener reports push and pull
 * events back to the caller.
 */
package com.mirotix.ynmessager.module.live.interactor;

import android.view.View;

public interface LiveInteractor {

    void startPush(String mStreamPushUrl);

    void stopPush();

    void destoryPush();

    void destory();

    void startPull();

    void stopPull();

    void setLiveStreamListener(LiveStreamListener liveStreamListener);

    void previewSurface(View view, boolean isFrontCamera);

    void closeCamera(boolean closeCamera);

    boolean setMute(boolean isChecked) throws Exception;

    boolean switchPushCamera() throws Exception;

    interface LiveStreamListener {
        void startPull();

        void stopPull();

        void isPushed(String url);


        void startPullFinish();

        void startPullError();

        void startPullComplete();
    }

}
