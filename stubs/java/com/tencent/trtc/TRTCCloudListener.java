/* Stand-in for Tencent TRTC (com.tencent.trtc), a native video engine that cannot run here: only the callbacks this app overrides; no audio or video. */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/** Callbacks of TRTCCloud. Every method is a no-op so subclasses override only what they need. */
public abstract class TRTCCloudListener {

    /** The local render listener given to TRTCCloud.setLocalVideoRenderListener; no frame is ever rendered here. */
    public interface TRTCVideoRenderListener {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    /** result > 0 is the time in ms it took to enter; result < 0 is an error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onUserEnter(String userId) {
    }

    public void onUserExit(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality,
                                 ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onSetMixTranscodingConfig(int errCode, String errMsg) {
    }

    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
    }

    public void onDisConnectOtherRoom(int errCode, String errMsg) {
    }
}
