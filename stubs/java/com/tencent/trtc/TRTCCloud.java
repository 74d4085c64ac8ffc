/* Stand-in for Tencent TRTC (com.tencent.trtc), a native video engine that cannot run here: only the members this app calls; no audio or video. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the calls it gets. Room entry and exit are reported to the listener through a
 * main-thread Handler, as the real engine reports them asynchronously; the listener is read when
 * the callback runs, so clearing it with setListener(null) drops pending callbacks.
 */
public class TRTCCloud {

    /** Margins of the debug overlay, as fractions of the view size. */
    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }

    private static TRTCCloud sInstance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TRTCCloudListener listener;

    // Room state. roomSession changes on every enter/exit so that a queued onEnterRoom from an
    // earlier entry is dropped once the room has been left.
    private TRTCCloudDef.TRTCParams roomParams;
    private int appScene;
    private boolean inRoom;
    private int roomSession;

    // Local media.
    private boolean localAudioStarted;
    private boolean localAudioMuted;
    private boolean frontCamera = true;
    private TXCloudVideoView localPreviewView;
    private boolean customVideoCapture;
    private TRTCCloudListener.TRTCVideoRenderListener localRenderListener;
    private int localRenderPixelFormat;
    private int localRenderBufferType;

    // Remote views, keyed by user id.
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteSubStreamViews = new HashMap<>();
    private final Map<String, Integer> remoteViewFillModes = new HashMap<>();
    private final Map<String, Integer> remoteSubStreamViewFillModes = new HashMap<>();
    private final Map<String, TRTCViewMargin> debugViewMargins = new HashMap<>();

    // Settings.
    private TRTCCloudDef.TRTCTranscodingConfig mixTranscodingConfig;
    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    private TRTCCloudDef.TRTCNetworkQosParam networkQosParam;
    private boolean smallVideoStreamEnabled;
    private TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam;
    private int priorRemoteVideoStreamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
    private int audioVolumeEvaluationInterval;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddinessLevel;
    private int micVolumeOnMixing = 100;
    private int localViewMirror = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO;
    private boolean videoEncoderMirror;
    private int gSensorMode;
    private int localViewFillMode;
    private int localViewRotation;

    protected TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mainHandler.removeCallbacksAndMessages(null);
            sInstance.listener = null;
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Remembers the params and scene, then reports onEnterRoom with a positive elapsed time on
     * the main thread.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        roomParams = params;
        appScene = scene;
        inRoom = true;
        final int session = ++roomSession;
        final long start = SystemClock.elapsedRealtime();
        mainHandler.post(() -> {
            if (session != roomSession) {
                return;
            }
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onEnterRoom(Math.max(1L, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    /** Leaves the room (if in one) and reports onExitRoom(0) on the main thread. */
    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        roomSession++;
        remoteViews.clear();
        remoteSubStreamViews.clear();
        mainHandler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onExitRoom(0);
            }
        });
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        this.localPreviewView = view;
    }

    public void stopLocalPreview() {
        localPreviewView = null;
    }

    public void startLocalAudio() {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        remoteSubStreamViews.put(userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        remoteSubStreamViews.remove(userId);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
        remoteSubStreamViews.clear();
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteViewFillModes.put(userId, mode);
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
        remoteSubStreamViewFillModes.put(userId, mode);
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
        debugViewMargins.put(userId, margin);
    }

    /** Remembers the config and reports success through onSetMixTranscodingConfig(0, ""). */
    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mixTranscodingConfig = config;
        mainHandler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onSetMixTranscodingConfig(0, "");
            }
        });
    }

    /** 0 turns volume reports off. No reports are produced here in any case. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        audioVolumeEvaluationInterval = intervalMs;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        networkQosParam = param;
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        this.smallVideoStreamEnabled = enable;
        this.smallVideoEncParam = smallVideoEncParam;
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        priorRemoteVideoStreamType = streamType;
        return 0;
    }

    public void enableCustomVideoCapture(boolean enable) {
        customVideoCapture = enable;
    }

    /** Remembers the listener; no frames are ever rendered, so it is never called. */
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType,
                                           TRTCCloudListener.TRTCVideoRenderListener listener) {
        localRenderPixelFormat = pixelFormat;
        localRenderBufferType = bufferType;
        localRenderListener = listener;
        return 0;
    }

    public void stopSpeedTest() {
    }

    public void setBeautyStyle(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        this.beautyStyle = style;
        this.beautyLevel = beautyLevel;
        this.whitenessLevel = whitenessLevel;
        this.ruddinessLevel = ruddinessLevel;
    }

    public void setMicVolumeOnMixing(int volume) {
        micVolumeOnMixing = volume;
    }

    public void setLocalViewMirror(int mirrorType) {
        localViewMirror = mirrorType;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        videoEncoderMirror = mirror;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setLocalViewFillMode(int mode) {
        localViewFillMode = mode;
    }

    public void setLocalViewRotation(int rotation) {
        localViewRotation = rotation;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }
}
