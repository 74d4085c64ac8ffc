/*
 * Wraps one live pusher and one media player so a screen can preview and publish its camera stream
 * while pulling another stream, and turns their callbacks into LiveStreamListener calls. The
 * constructor registers the listener fields on both objects. Preview must have started before a
 * camera switch has any effect, and startPush or startPull then begin the streams. A pull error
 * starts a 30-second timer that replays the same URL every 3 seconds until a frame arrives or time
 * runs out. Push start and error callbacks are sent as messages through pushHandler, so they reach
 * the listener on the thread that built this object.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.mirotix.ynmessager.util.TimberUtil;

public class LiveInteractorImpl implements LiveInteractor {

    private final String TAG = "推拉流";

    /**
     * Retry timer for a failing pull. startPull creates it but playerErrorListener starts it, and
     * it is set to null whenever it is cancelled, so null means no retry is pending.
     */
    private CountDownTimer timePlayer;

    private AliVcMediaPlayer mPlayer;
    private AlivcLivePusher mPusher;

    private LiveStreamListener liveStreamListener;

    /**
     * Set only by pausePush and cleared by resumePush or startPush, so pause and resume each act
     * once per pause.
     */
    private boolean isPushPause = false;
    /**
     * True once a preview has begun, either from previewSurface or from onPreviewStarted; camera
     * switching and stopping the preview depend on it.
     */
    private boolean isPrepareView = false;
    /**
     * Starts true so the retry timer does nothing until the player reports an error.
     */
    private boolean isPlayerSuccess = true;

    /**
     * URL that the delayed start last began playing; it is handed back to the listener when
     * playback completes.
     */
    private String player1Url;

    /**
     * Whether timePlayer is already running, so repeated player errors start it only once.
     */
    private boolean isTime1Start = false;

    /**
     * Incremented to drop a delayed pull start that has not run yet.
     */
    private int pullGeneration = 0;

    private TaoFaceFilter taoFaceFilter;

    private TaoBeautyFilter taoBeautyFilter;

    /**
     * Tag from the latest startPush, echoed to the listener on push success or error; error
     * messages are dropped while it is still null.
     */
    private String liveStreamTag;
    private boolean isMute = false;

    public boolean isMute() {
        return isMute;
    }

    private Context mContext;

    public LiveInteractorImpl(AlivcLivePusher pusher, AliVcMediaPlayer player, Context context) {
        this.mPlayer = player;
        this.mPusher = pusher;
        this.mContext = context;
        // Field initializers, including every listener and pushHandler, run before this body, so
        // initPlayerAndPush registers non-null listeners and pushHandler is bound to the
        // constructing thread's looper.
        initPlayerAndPush();
    }

    private void initPlayerAndPush() {
        // 设置推流监听
        if (mPusher != null) {
            mPusher.setLivePushInfoListener(livePushInfoListener);
            mPusher.setLivePushErrorListener(pushErrorListener);
            mPusher.setLivePushNetworkListener(alivcLivePushNetworkListener);
            mPusher.setCustomDetect(alivcLivePushCustomDetect);
            mPusher.setCustomFilter(alivcLivePushCustomFilter);
        }

        // 设置播放器监听
        if (mPlayer != null) {
            mPlayer.setCompletedListener(playerCompletedListener);
            mPlayer.setErrorListener(playerErrorListener);
            mPlayer.setFrameInfoListener(playerFrameInfoListener);
        }
    }

    /**
     * 设置直播监听
     *
     * @param liveStreamListener
     */
    @Override
    public void setLiveStreamListener(LiveStreamListener liveStreamListener) {
        this.liveStreamListener = liveStreamListener;
    }

    /**
     * 预览界面
     */
    @Override
    public void previewSurface(SurfaceView surfaceView, boolean isChange) {
        try {
            if (isChange) {
                //放大动画
                startAnim(surfaceView);
            }
            // isPrepareView is set as soon as startPreview returns; if it throws, the flag stays
            // false and camera switching remains disabled.
            mPusher.startPreview(surfaceView);
            isPrepareView = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放大动画
     *
     * @param surfaceView
     */
    private void startAnim(SurfaceView surfaceView) {
        //设置VISIBLE
        surfaceView.setVisibility(View.VISIBLE);
        //设置alpha
        surfaceView.setAlpha(1f);

        // Both axes go from 0 to 0.55 together over 500 ms, so the view grows from nothing to just
        // over half its size.
        ObjectAnimator scaleXSurfaceView = ObjectAnimator.ofFloat(surfaceView, "ScaleX", 0f, 0.55f);
        ObjectAnimator scaleYSurfaceView = ObjectAnimator.ofFloat(surfaceView, "ScaleY", 0f, 0.55f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(scaleXSurfaceView).with(scaleYSurfaceView);
        animatorSet.start();
    }

    /**
     * 开始拉流
     *
     * @param url
     */
    @Override
    public void startPull(String url) {
        // Cancelling an earlier timer first stops a retry loop that would keep replaying the
        // previous URL.
        if (timePlayer != null) {
            timePlayer.cancel();
            isTime1Start = false;
            timePlayer = null;
        }
        // Each call takes a new generation, and the delayed task acts only if none was taken
        // since. For example, calls for URL A and then URL B 100 ms apart leave only B's task
        // running.
        final int generation = ++pullGeneration;
        // The no-argument Handler binds to the calling thread's looper, so startPull must be
        // called from a thread that has one.
        new Handler().postDelayed(() -> {
            if (mPlayer != null && generation == pullGeneration) {
                try {
                    //如果在播放，则重置后重新播放
                    if (!mPlayer.isPlaying()) {
                        mPlayer.prepareAndPlay(url);
                    } else {
                        mPlayer.reset();
                        mPlayer.prepareAndPlay(url);
                    }
                    // Updated only after prepareAndPlay returns without throwing, so a failed
                    // start keeps the previous URL for completion reports.
                    player1Url = url;
                    if (liveStreamListener != null) {
                        liveStreamListener.startPull();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

        // The timer is created here but not started; the first player error starts it.
        if (timePlayer == null) {
            //设置拉流连接时间限制
            timePlayer = new CountDownTimer(30 * 1000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // Each tick replays the URL while no frame has been seen; once
                        // isPlayerSuccess is true, the timer cancels itself instead.
                        if (!isPlayerSuccess) {
                            //未播放成功，则重新拉流
                            mPlayer.reset();
                            mPlayer.prepareAndPlay(url);
                        } else {
                            timePlayer.cancel();
                            timePlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A replay that throws keeps the pull marked as failed, so later ticks
                        // retry and onFinish still reports the error.
                        isPlayerSuccess = false;
                    }
                }

                @Override
                public void onFinish() {
                    // Failure is reported only if the whole 30 seconds passed without a frame.
                    if ((liveStreamListener != null) && !isPlayerSuccess) {
                        liveStreamListener.startPullError();
                        timePlayer = null;
                        isTime1Start = false;
                    }
                }
            };
        }
    }


    /**
     * 开始推流
     *
     * @param url
     * @param liveStreamTag
     */
    @Override
    public void startPush(String url, String liveStreamTag) {
        if (mPusher != null) {
            this.liveStreamTag = liveStreamTag;
            // A zero delay defers the start to a later turn of the calling thread's message loop,
            // while liveStreamTag is set at once for pushHandler to report with.
            new Handler().postDelayed(() -> {
                try {
                    //如果未在推流，则开始推流
                    if (!(mPusher.isPushing())) {
                        mPusher.startPushAysnc(url);
                        isPushPause = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 0);
        }
    }

    /**
     * 暂停推流
     */
    @Override
    public boolean pausePush() {
        if (mPusher != null) {
            // Returns true whenever a pusher exists, even if nothing changed because it was not
            // pushing or was already paused; it returns false only without a pusher.
            if (mPusher.isPushing() && !isPushPause) {
                mPusher.pause();
                isPushPause = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 重新推流
     */
    @Override
    public void restartPush() {
    }

    /**
     * 继续推流
     */
    @Override
    public boolean resumePush() {
        if (mPusher != null) {
            // Resumes only a pause made through pausePush, then clears the flag so a second call
            // does nothing.
            if (mPusher.isPushing() && isPushPause) {
                mPusher.resume();
                isPushPause = false;
            }
            return true;
        }
        return false;
    }

    /**
     * 设置静音
     *
     * @param isMute
     * @return
     */
    @Override
    public boolean setMute(boolean isMute) {
        if (mPusher != null) {
            // The mute state is always stored but applied only while pushing; onPushStarted
            // re-applies the stored value.
            this.isMute = isMute;
            if (mPusher.isPushing()) {
                mPusher.setMute(this.isMute);
            }
            return true;
        }
        return false;
    }

    /**
     * 切换镜头
     */
    @Override
    public boolean switchPushCamera() {
        if (mPusher != null) {
            // The camera switches only once preview has started, yet the method still reports true
            // when it has not.
            if (isPrepareView) {
                mPusher.switchCamera();
            }
            return true;
        }
        return false;
    }

    /**
     * 停止推流
     */
    @Override
    public void stopPush() {
        try {
            if (mPusher != null) {
                if (mPusher.isPushing()) {
                    mPusher.stopPush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止销毁推流
     */
    @Override
    public void destoryPush() {
        // Stops pushing and the preview only if each is active, then destroys the pusher. An
        // exception skips the remaining steps.
        if (mPusher != null) {
            try {
                if (mPusher.isPushing()) {
                    mPusher.stopPush();
                }
                if (isPrepareView) {
                    mPusher.stopPreview();
                }
                if (liveStreamListener != null) {
                    livePushInfoListener = null;
                }
                mPusher.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 停止一号拉流
     */
    @Override
    public void stopPull() {
        // Bumping the generation drops a start still waiting in startPull's 300 ms delay.
        pullGeneration++;
        if (mPlayer != null) {
            mPlayer.stop();
        }
        if (timePlayer != null) {
            timePlayer.cancel();
            timePlayer = null;
            // Success is reset to true only when a timer existed, so the next pull's timer stays
            // idle until a new error.
            isPlayerSuccess = true;
        }
        isTime1Start = false;
    }

    @Override
    public void destory() {
        // Releases the pusher, the retry timer and the player, then nulls the fields so the
        // null-checked methods do nothing afterwards.
        if (mPusher != null) {
            mPusher.destroy();
            mPusher = null;
        }
        if (timePlayer != null) {
            timePlayer.cancel();
            timePlayer = null;
            isTime1Start = false;
        }
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    /**
     * 播放完成
     */
    private MediaPlayer.MediaPlayerCompletedListener playerCompletedListener = () -> {
        Log.i(TAG, "播放1播放完");
        if (liveStreamListener != null) {
            // Reports the URL last begun by startPull, not necessarily the one a retry tick
            // replayed.
            liveStreamListener.startPullFinish(player1Url);
        }
    };

    /**
     * 播放错误
     */
    private MediaPlayer.MediaPlayerErrorListener playerErrorListener = (errorCode, message) -> {
        Log.i(TAG, "播放错误:" + message + ";" + errorCode);
        // Marks the pull failed and starts the retry timer on the first error only. With no timer,
        // because none was created or success already cleared it, no retry happens.
        isPlayerSuccess = false;
        if ((timePlayer != null) && !isTime1Start) {
            timePlayer.start();
            isTime1Start = true;
        }
    };

    /**
     * 播放成功
     */
    private MediaPlayer.MediaPlayerFrameInfoListener playerFrameInfoListener = () -> {

        Log.i(TAG, "player1:成功播放!");
        // A frame ends any retry loop and clears the running flag; the listener hears
        // startPullComplete on every call.
        isPlayerSuccess = true;
        if (timePlayer != null) {
            timePlayer.cancel();
            timePlayer = null;
            isTime1Start = false;
        }
        if (liveStreamListener != null) {
            liveStreamListener.startPullComplete();
        }
    };

    /**
     * 推流错误
     */
    private AlivcLivePushErrorListener pushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
            Log.i(TAG, "推流错误:" + alivcLivePushError.getMsg() + ";" + alivcLivePushError.getCode());
            // Both error kinds post message 1, so pushedError runs on pushHandler's thread rather
            // than the callback's.
            Message message = new Message();
            message.what = 1;
            pushHandler.sendMessage(message);
        }

        @Override
        public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
            Log.i(TAG, "推流错误:" + alivcLivePushError.getMsg() + ";" + alivcLivePushError.getCode());
            Message message = new Message();
            message.what = 1;
            pushHandler.sendMessage(message);
        }
    };

    /**
     * 推流Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 means the push started and message 1 means a push error, as posted by the
            // listeners below.
            switch (msg.what) {
                case 0:
                    if (liveStreamListener != null) {
                        liveStreamListener.isPushed(liveStreamTag);
                    }
                    break;
                case 1:
                    // Errors are ignored until startPush has set a tag.
                    if (liveStreamListener != null && liveStreamTag != null) {
                        liveStreamListener.pushedError(liveStreamTag);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AlivcLivePushInfoListener livePushInfoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
            isPrepareView = true;
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {
            isPrepareView = false;
        }

        @Override
        public void onPushStarted(AlivcLivePusher alivcLivePusher) {
            TimberUtil.i(TAG, "推流成功！");
            // Re-applies a mute chosen before pushing began, since setMute only stores it while
            // not pushing.
            mPusher.setMute(isMute);
            Message message = new Message();
            message.what = 0;
            // Posts message 0 so isPushed reaches the listener on pushHandler's thread.
            pushHandler.sendMessage(message);
        }

        @Override
        public void onPushPauesed(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流暂停");
        }

        @Override
        public void onPushResumed(AlivcLivePusher alivcLivePusher) {
        }

        @Override
        public void onPushStoped(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流停止");
        }

        @Override
        public void onPushRestarted(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流重新开始");
        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {

        }

        @Override
        public void onDropFrame(AlivcLivePusher alivcLivePusher, int i, int i1) {

        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int i, int i1) {

        }

        @Override
        public void onAdjustFps(AlivcLivePusher alivcLivePusher, int i, int i1) {

        }
    };

    private AlivcLivePushNetworkListener alivcLivePushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {

        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {

        }

        @Override
        public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流，重连开始！");
        }

        @Override
        public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流，重连失败！");
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
            if (liveStreamListener != null) {
                // Unlike push start and error, reconnect success calls the listener directly on
                // the callback's thread.
                liveStreamListener.restartPushSuccess();
            }
            Log.i(TAG, "推流，重连成功！");
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {

        }

        @Override
        public void onConnectFail(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流，连接失败！");
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
            return null;
        }

        @Override
        public void onSendMessage(AlivcLivePusher alivcLivePusher) {

        }
    };

    /**
     * 自定义人脸检测
     */
    private AlivcLivePushCustomDetect alivcLivePushCustomDetect = new AlivcLivePushCustomDetect() {
        @Override
        public void customDetectCreate() {
            // The detection filter is built when the pusher asks for it, using the stored Context.
            taoFaceFilter = new TaoFaceFilter(mContext);
            taoFaceFilter.customDetectCreate();
        }

        @Override
        public long customDetectProcess(long data, int width, int height, int rotation, int format, long extra) {
            if (taoFaceFilter != null) {
                return taoFaceFilter.customDetectProcess(data, width, height, rotation, format, extra);
            }
            // Returns 0 when no detection filter has been created.
            return 0;
        }

        @Override
        public void customDetectDestroy() {
            if (taoFaceFilter != null) {
                taoFaceFilter.customDetectDestroy();
            }
        }
    };

    /**
     * 自定义美颜
     */
    private AlivcLivePushCustomFilter alivcLivePushCustomFilter = new AlivcLivePushCustomFilter() {
        @Override
        public void customFilterCreate() {
            taoBeautyFilter = new TaoBeautyFilter();
            taoBeautyFilter.customFilterCreate();
        }

        @Override
        public void customFilterUpdateParam(float fSkinSmooth, float fWhiten, float fWholeFacePink, float fThinFaceHorizontal, float fCheekPink, float fShortenFaceVertical, float fBigEye) {
            if (taoBeautyFilter != null) {
                taoBeautyFilter.customFilterUpdateParam(fSkinSmooth, fWhiten, fWholeFacePink, fThinFaceHorizontal, fCheekPink, fShortenFaceVertical, fBigEye);
            }
        }

        @Override
        public void customFilterSwitch(boolean b) {
            if (taoBeautyFilter != null) {
                taoBeautyFilter.customFilterSwitch(b);
            }
        }

        @Override
        public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
            if (taoBeautyFilter != null) {
                return taoBeautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra);
            }
            // Without a filter, the input texture is returned unchanged, so frames pass through
            // unfiltered.
            return inputTexture;
        }

        @Override
        public void customFilterDestroy() {
            if (taoBeautyFilter != null) {
                taoBeautyFilter.customFilterDestroy();
            }
            // Nulling the field makes later process calls pass frames through unchanged.
            taoBeautyFilter = null;
        }
    };
}
