/*
 * Drives a live meeting's media for `LiveActivity`: a `TXLivePlayer` pulls the stream and a
 * `TRTCCloud` room handles pushing, both with callbacks wired in the constructor. Player events
 * feed a reconnect loop: a drop or end-of-stream posts `reconect` after 3 seconds, and every fifth
 * attempt asks the server for the meeting's status. TRTC room events go through the inner
 * listener, which updates the activity's video layout, stream list and mixture parameters. Most
 * push and pull actions are handed back to the activity. `destory` must run on teardown to cancel
 * pending reconnects and detach the player.
 */
package com.mirotix.ynmessager.module.live.interactor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.module.live.view.TestCustomVideo.TestRenderVideoFrame;
import com.mirotix.ynmessager.module.live.view.videolayout.TRTCVideoLayoutManager;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Describe:拉流类
 */
public class LiveInteractorImpl implements LiveInteractor, ITXLivePlayListener {
    private static final String TAG = "推拉流";
    /**
     * Set by `previewSurface`; until then `switchPushCamera` does nothing to the camera.
     */
    private boolean isPrepareView = false;
    private TRTCCloud trtcCloud;
    private LiveActivity mLiveActivity;
    private TXLivePlayer mPlayer;
    private LiveStreamListener liveStreamListener;
    /**
     * Created with the no-argument `Handler` constructor, so it runs on the Looper of the thread
     * that builds this object. It carries both the delayed reconnect runnable and the TRTC error
     * messages.
     */
    private Handler pushHandler;
    /**
     * Built once and reused, so `removeCallbacks(reconect)` in `getLiveInfo` and `destory` can
     * cancel any delayed post.
     */
    private Runnable reconect;
    private TRTCCloudListenerImpl trtcListener;
    private int self_count = 0; //视频码率连续低于150的次数，满20次提示网络不好

    public LiveInteractorImpl(TRTCCloud trtcCloud, TXLivePlayer mPlayer, LiveActivity liveActivity) {
        // Message `what` 1 carries a TRTC error text (set in `TRTCCloudListenerImpl.onError`) to
        // `pushedError` on this handler's thread.
        pushHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1://推流报错
                        if (mLiveActivity != null) {
                            mLiveActivity.pushedError((String) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        this.trtcCloud = trtcCloud;
        this.mPlayer = mPlayer;
        this.mLiveActivity = liveActivity;
        // The activity must already be assigned here, because the runnable reads `mLiveActivity`
        // when it runs.
        reconect = reconnectRunnable();
        initPlayerAndPush();
    }

    private void initPlayerAndPush() {
        //推流
        trtcListener = new TRTCCloudListenerImpl(mLiveActivity);
        // The listener holds the activity weakly, unlike the strong `mLiveActivity` field here.
        trtcCloud.setListener(trtcListener);
        //拉流
        mPlayer.setPlayListener(this);
    }


    /**
     * 监听播放事件
     *
     * @param i
     * @param bundle
     */

    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        // Events 2007 and 2003 fall through to a plain break and change nothing.
        TimberUtil.d(TAG, "receive event: " + i + ", " + bundle.getString("EVT_MSG"));
        switch (i) {
            case 2004://开始播放
                if (liveStreamListener != null) {
                    liveStreamListener.startPullComplete();
                }
                break;
            case -2301://网络断线
            case 2006://视频播放结束事件，直播流断开时会触发此事件
                if (liveStreamListener != null) {
                    // A reconnect is scheduled only once a stream listener is set, because the
                    // runnable calls it. Repeated drop events each post another delayed run.
                    pushHandler.postDelayed(reconect, 3000);
                }
                break;
            case 2007://加载中
            case 2003://网络数据已接收到首个可渲染的视频数据包（IDR）
                break;
            case 2009://分辨率改变
                // Resets the reconnect counter, so the server status check again waits for five
                // further reconnect attempts.
                disconnect_num = 0;
                break;
            case 2011://画面旋转改变
                return;
        }
    }


    @Override
    public void onNetStatus(Bundle bundle) {
        //视频码率连续低于150时提示一次网络不好
        int video_bitrate = bundle.getInt("VIDEO_BITRATE");
        // Counts consecutive low readings. For example, 19 readings under 150 followed by one at
        // 200 reset the count to 0 with no prompt, while 20 low readings in a row prompt once and
        // start the count again.
        if (video_bitrate < 150) {
            if (++self_count >= 20) {
                self_count = 0;
                mLiveActivity.showNetQuality();
            }
        } else {
            self_count = 0;
        }
    }

    /**
     * 5次轮回查询会议
     */
    int disconnect_num = 0;

    /**
     * Each run, unless the activity's meeting state is 4, asks the listener to restart pulling
     * (`startPullFinish`) and counts the attempt. Attempts 5, 10, 15 and so on also fetch the
     * meeting info. The runnable does not repost itself; the next attempt comes from the next drop
     * event.
     */
    private Runnable reconnectRunnable() {
        return () -> {
            if (mLiveActivity.getMettingState() != 4) {
                //重连
                liveStreamListener.startPullFinish();
                if (++disconnect_num % 5 == 0) {
                    //获取会议信息
                    getLiveInfo(NewTokenManager.getInstance(mLiveActivity).myToken);
                }
            }
        };
    }

    //获取会议信息
    private void getLiveInfo(String token) {
        // The query sends the activity's `meetingId` and the current token as GET parameters.
        HashMap<String, String> params = new HashMap<>();
        /**
         * mettingId 会议编号
         * token:生成token凭证
         */
        params.put("mettingId", mLiveActivity.meetingId);
        params.put("access_token", token);
        OKHttpCustomUtils.get(URLs.METTING_INFO, params, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject.getInteger("status") == 0) {
                    LiveMettingInfo liveMettingInfo = JSON.parseObject(jsonObject.getString("result"), LiveMettingInfo.class);
                    // Only a successful response (`status` 0) whose parsed `LiveMettingInfo` has
                    // status 4 acts. It cancels any pending reconnect, stops pulling through the
                    // listener and lets the presenter show the stop info. Other statuses leave the
                    // reconnect loop running.
                    if (liveMettingInfo.getStatus() == 4) {
                        pushHandler.removeCallbacks(reconect);
                        liveStreamListener.stopPull();
                        mLiveActivity.httpXmppPresenter.showStopInfo(4, liveMettingInfo);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is passed only to the base callback, and reconnect attempts go
                // on.
                super.onError(call, e, id);
            }
        });
    }

    @Override
    public void setLiveStreamListener(LiveStreamListener liveStreamListener) {
        this.liveStreamListener = liveStreamListener;
    }

    /**
     * 预先加载界面
     *
     * @param view
     * @param previewing
     */

    @Override
    public void previewSurface(View view, boolean previewing) {
        try {
            // When not already previewing, the activity starts local video with the arguments
            // (true, false, false). If that throws, the exception is printed and `isPrepareView`
            // stays false.
            if (!previewing) {
                mLiveActivity.startLocalVideo(true, false, false);
            }
            isPrepareView = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始拉流
     */
    @Override
    public void startPull() {
        if(mPlayer!=null) {
            // A player that is already playing is stopped first, so `startPlay` always starts a
            // fresh session. After `destory` clears `mPlayer`, this whole method does nothing.
            if (!mPlayer.isPlaying()) {
                mLiveActivity.startPlay();
            } else {
                mPlayer.stopPlay(true);
                mLiveActivity.startPlay();
            }
            if (liveStreamListener != null) {
                liveStreamListener.startPull();
            }
        }
    }

    /**
     * 开始推流
     *
     * @param pushUrl
     */

    @Override
    public void startPush(String pushUrl) {
        if (trtcCloud != null) {
            // Posting with 0 delay defers `enterRoom(false)` until after the current message on
            // this thread's Looper.
            new Handler().postDelayed(() -> {
                mLiveActivity.enterRoom(false);
            }, 0);
        }
    }

    /**
     * 是否静音
     *
     * @param isMute
     * @return
     */

    @Override
    public boolean setMute(boolean isMute) {
        if (trtcCloud != null) {
            trtcCloud.muteLocalAudio(isMute);
            // Returns whether the mute request reached a TRTC instance, not the resulting mute
            // state.
            return true;
        }
        return false;
    }

    /**
     * 切换摄像头
     *
     * @return
     */
    @Override
    public boolean switchPushCamera() {
        if (trtcCloud != null) {
            // The return value only shows that a TRTC instance exists. It stays true even when the
            // camera is not switched because no preview was prepared.
            if (this.isPrepareView) {
                trtcCloud.switchCamera();
            }
            return true;
        }
        return false;
    }

    /**
     * 打开或关闭摄像头
     * 关闭相机请求
     *
     * @param closeCamera
     */
    @Override
    public void closeCamera(boolean closeCamera) {
        // The flag is passed as the first argument of `startLocalVideo`, with (true, false) for
        // the rest, the same call `previewSurface` makes with other values.
        mLiveActivity.startLocalVideo(closeCamera, true, false);
    }


    /**
     * 停止推流
     */
    @Override
    public void stopPush() {
        // Local and remote rendering stop before the activity leaves the room.
        trtcCloud.stopLocalPreview();
        trtcCloud.stopAllRemoteView();
        mLiveActivity.exitRoom();
    }

    /**
     * 停止拉流
     */
    @Override
    public void stopPull() {
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
    }

    @Override
    public void destory() {
        // Cancels a pending reconnect first, so it cannot run against a player that is about to be
        // released.
        pushHandler.removeCallbacks(reconect);
        //停止拉流
        if (null != mPlayer) {
            // Detaching the listener stops further play events from reaching `onPlayEvent` during
            // shutdown.
            mPlayer.setPlayListener(null);
            if (mPlayer.isPlaying()) {
                mPlayer.stopPlay(true);
            }
            // Clearing the field turns later `startPull` and `stopPull` calls into no-ops.
            mPlayer = null;
        }
    }

    @Override
    public void destoryPush() {
    }

    /**
     * Inner class so it can post to the enclosing `pushHandler`. Every callback that touches the
     * activity first checks the weak reference and does nothing once the activity is gone.
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener {

        private WeakReference<LiveActivity> mContext;

        /**
         * This map is consulted only in `onUserExit`, where a matching renderer is stopped and
         * removed.
         */
        private HashMap<String, TestRenderVideoFrame> mCustomRender;

        public TRTCCloudListenerImpl(LiveActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
            mCustomRender = new HashMap<>(10);
        }


        @Override
        public void onUserEnter(String userId) {
        }

        @Override
        public void onEnterRoom(long result) {
            LiveActivity activity = mContext.get();
            if (activity != null) {
                activity.updateCloudMixtureParams();
                // Turning on volume evaluation lets the SDK deliver `onUserVoiceVolume`, which
                // drives the per-user volume display.
                activity.enableAudioVolumeEvaluation(true);
                activity.setHas_enterroom(true);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            LiveActivity activity = mContext.get();
            if (activity != null) {
                activity.setHas_enterroom(false);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
            LiveActivity activity = mContext.get();
            if (activity == null) {
                return;
            }
            // Only the listed codes are forwarded to the activity as push errors. Any other code
            // is ignored.
            switch (errorCode) {
                case -100013:
                case -3308:
                case -3301:
                case -3316:
                case -3317:
                case -3318:
                case -3319:
                case -3320:
                    // Sends the message through the handler so that `pushedError` runs on the
                    // handler's thread rather than inside the SDK callback.
                    Message message = new Message();
                    message.what=1;
                    message.obj=errorMsg;
                    pushHandler.sendMessage(message);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle bundle) {
            TimberUtil.d(TAG, "sdk callback onWarning");
        }

        @Override
        public void onUserExit(String userId, int reason) {
            LiveActivity activity = mContext.get();
            if (activity != null) {
                // 取消订阅远端用户的视频流
                if (activity.mCustomRemoteRenderMap != null) {
                    // The activity's custom renderer for the user is removed from its map before
                    // being stopped, so the map no longer refers to it.
                    TestRenderVideoFrame customRender = activity.mCustomRemoteRenderMap.remove(userId);
                    if (customRender != null) {
                        customRender.stop();
                    }
                }
                // Both the main stream and the sub stream are released, because the departing user
                // may have published either.
                activity.trtcCloud.stopRemoteView(userId);
                activity.trtcCloud.stopRemoteSubStreamView(userId);
                // 恢复 view 状态
                activity.mVideoViewLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                activity.mVideoViewLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);

                activity.updateCloudMixtureParams();

                TestRenderVideoFrame remoteRender = mCustomRender.get(userId);
                if (remoteRender != null) {
                    remoteRender.stop();
                    mCustomRender.remove(userId);
                }
            }
        }

        /**
         * 有用户发布或取消发布了主路（Camera 或 屏幕分享）视频画面。当收到 available 为 true 的通知后，可以调用
         * startRemoteView（view）订阅该远端用户的画面；当收到 available 为 false 的通知后，可以调用
         * stopRemoteView（userId）停止订阅并释放相关资源。
         * 以上播放相关的接口不会自动触发摄像头和屏幕分享的开启，您需要通过接口 startLocalPreview 和
         * startScreenCapture 分别开启摄像头和屏幕分享。
         *
         * @param userId
         * @param available
         */

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Built before the activity check. It is added to `mVideosInRoom` only when the stream
            // becomes available and is not already listed, which prevents duplicates.
            LiveActivity.VideoStream videoStream = new LiveActivity.VideoStream();
            videoStream.userId = userId;
            videoStream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;

            LiveActivity activity = mContext.get();
            if (activity != null) {
                activity.startSDKRender(userId, available, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                if (available) {
                    if (!activity.isContainVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)) {
                        activity.mVideosInRoom.add(videoStream);
                    }
                } else {
                    // On false the remote view is stopped, but the stream's entry is left in
                    // `mVideosInRoom` (the sub-stream handler removes its entry).
                    activity.trtcCloud.stopRemoteView(userId);
                }
                activity.updateCloudMixtureParams();
                activity.mVideoViewLayout.updateVideoStatus(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            LiveActivity.VideoStream videoStream = new LiveActivity.VideoStream();
            videoStream.userId = userId;
            videoStream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;

            LiveActivity activity = mContext.get();
            if (activity != null) {
                activity.startSDKRender(userId, available, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                // Screen orientation follows sub-stream availability (1 when available, 0 when
                // not) for every identity except `Attendee`.
                if (activity.getIdentityEnum() != IdentityEnum.Attendee) {
                    activity.changeScreenOrientation(available ? 1 : 0);
                }

                if (available) {
                    if (!activity.isContainVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB)) {
                        activity.mVideosInRoom.add(videoStream);
                    }
                } else {
                    activity.removeVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                }

                if (available) {
                    // A newly available sub stream is made full-view if a layout cell for it
                    // already exists.
                    TRTCVideoLayoutManager.TRTCLayoutEntity entity = activity.mVideoViewLayout.findTrtcLayoutEntity(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                    if (entity != null) {
                        activity.mVideoViewLayout.makeFullVideoView(entity.index, true);
                    }
                } else {
                    // Mixture parameters are recomputed here only on removal; the available path
                    // leaves them as they are.
                    activity.updateCloudMixtureParams();
                }
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            LiveActivity activity = mContext.get();

            if (activity != null) {
                if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                    // Width and height are clamped separately. For example, 2560x1440 becomes
                    // 1920x1080, and 3840x900 becomes 1920x900.
                    activity.setSubStreamWH(width > 1920 ? 1920 : width, height > 1080 ? 1080 : height);
                    activity.changeFullView(userId, "", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, 0, true);
                }
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            LiveActivity activity = mContext.get();
            if (activity != null) {
                // The local quality entry is applied first, then each remote user's entry from the
                // list.
                activity.mVideoViewLayout.updateNetworkQuality(trtcQuality.userId, trtcQuality.quality);
                for (TRTCCloudDef.TRTCQuality quality : arrayList) {
                    activity.mVideoViewLayout.updateNetworkQuality(quality.userId, quality.quality);
                }
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            for (int i = 0; i < userVolumes.size(); i++) {
                TRTCCloudDef.TRTCVolumeInfo info = userVolumes.get(i);
                // The activity is fetched on each iteration, so the loop stops as soon as it has
                // been collected.
                LiveActivity activity = mContext.get();
                if (activity == null) {
                    return;
                }
                activity.mVideoViewLayout.updateAudioVolume(info.userId, info.volume);
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
            super.onSetMixTranscodingConfig(errCode, errMsg);
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
        }
    }
}
