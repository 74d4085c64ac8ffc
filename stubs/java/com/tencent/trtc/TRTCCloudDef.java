/* Stand-in for Tencent TRTC (com.tencent.trtc), a native video engine that cannot run here: only the constants and value classes this app uses; no audio or video. */
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCCloudDef {

    // Application scenes passed to TRTCCloud.enterRoom.
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    // Roles (TRTCParams.role).
    public static final int TRTCRoleAnchor = 20;

    // Stream types. The app compares these with the literals 0 (camera) and 2 (sub stream).
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    // Audio routes.
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    // Beauty styles.
    public static final int TRTC_BEAUTY_STYLE_SMOOTH = 0;

    // Local view mirror types.
    public static final int TRTC_VIDEO_MIRROR_TYPE_AUTO = 0;

    // Encoder resolution modes.
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    /** Room entry parameters. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId,
                          String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /** Cloud mixing configuration given to TRTCCloud.setMixTranscodingConfig. */
    public static class TRTCTranscodingConfig {
        public int appId;
        public int bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;

        @Override
        public String toString() {
            return "TRTCTranscodingConfig{appId=" + appId + ", bizId=" + bizId
                    + ", videoWidth=" + videoWidth + ", videoHeight=" + videoHeight
                    + ", videoBitrate=" + videoBitrate + ", videoFramerate=" + videoFramerate
                    + ", videoGOP=" + videoGOP + ", audioSampleRate=" + audioSampleRate
                    + ", audioBitrate=" + audioBitrate + ", audioChannels=" + audioChannels
                    + ", mixUsers=" + mixUsers + "}";
        }
    }

    /** One layer of a mixed picture. */
    public static class TRTCMixUser {
        public String userId;
        public String roomId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public int streamType;

        @Override
        public String toString() {
            return "TRTCMixUser{userId=" + userId + ", roomId=" + roomId + ", x=" + x + ", y=" + y
                    + ", width=" + width + ", height=" + height + ", zOrder=" + zOrder
                    + ", streamType=" + streamType + "}";
        }
    }

    /** Video encoder parameters. */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    /** Network flow-control parameters. */
    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    /** Network quality of one user, as reported by TRTCCloudListener.onNetworkQuality. */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /** Volume of one user, as reported by TRTCCloudListener.onUserVoiceVolume. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
