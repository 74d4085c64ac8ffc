/*
 * Builds preset objects for a live video session: getPushConfig returns a broadcast configuration
 * for the front camera with fixed audio, quality and beauty settings. getPullConfig creates a
 * playback player bound to a SurfaceView. pullCallback returns a SurfaceHolder callback that gives
 * that player its drawing surface once the surface exists and tells it when the size changes.
 * Register the callback on the same view's holder, or the player has nowhere to draw. No state is
 * kept between calls, and each call builds new objects.
 */
package com.mirotix.ynmessager.bean.live;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;

public class LiveConfig {
    /**
     * Each call creates a new config object, so a caller can change one session's settings without
     * touching another's.
     */
    public static final AlivcLivePushConfig getPushConfig(Context context) {
        AlivcLivePushConfig mAlivcLivePushConfig = new AlivcLivePushConfig();

        // Allows up to 10 reconnect attempts, with an interval value of 1000 between each attempt.
        mAlivcLivePushConfig.setConnectRetryCount(10);
        mAlivcLivePushConfig.setConnectRetryInterval(1000);
        mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
        // With both mirror flags off, the front camera image is neither flipped for viewers nor in
        // the local preview.
        mAlivcLivePushConfig.setPushMirror(false);
        mAlivcLivePushConfig.setPreviewMirror(false);
        // With neither flag set, both audio and video tracks are pushed.
        mAlivcLivePushConfig.setVideoOnly(false);
        mAlivcLivePushConfig.setAudioOnly(false);
        mAlivcLivePushConfig.setAutoFocus(true);
        mAlivcLivePushConfig.setFlash(false);
        mAlivcLivePushConfig.setExternMainStream(false);
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL); //预览模式

        mAlivcLivePushConfig.setAudioChannels(AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO); //声音通道
        mAlivcLivePushConfig.setAudioSamepleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000); //声音采样率
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST);   //视频清晰度
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);// 视频方向

        //美颜设置
        mAlivcLivePushConfig.setBeautyOn(true);
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
        // These fixed integer strengths apply to every stream built from this config.
        mAlivcLivePushConfig.setBeautyWhite(70);
        mAlivcLivePushConfig.setBeautyBuffing(40);
        mAlivcLivePushConfig.setBeautyRuddy(40);
        mAlivcLivePushConfig.setBeautyThinFace(50);
        mAlivcLivePushConfig.setBeautyBigEye(30);
        mAlivcLivePushConfig.setBeautyShortenFace(50);
        mAlivcLivePushConfig.setBeautyCheekPink(15);

        return mAlivcLivePushConfig;
    }

    /**
     * The player is tied to the given view at construction, but it only renders after pullCallback
     * hands it the view's surface.
     */
    public static final AliVcMediaPlayer getPullConfig(Context context, SurfaceView SurfaceView) {
        // 1.创建AliVcMediaPlayer
        AliVcMediaPlayer player = new AliVcMediaPlayer(context, SurfaceView);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT); //视频缩放模式
        player.setRenderRotate(MediaPlayer.VideoRotate.ROTATE_0); //视频渲染方向
        player.setRenderMirrorMode(MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE); // 视频镜像模式，不镜像
        player.setMuteMode(false);//静音
        player.setScreenBrightness(50); //屏幕亮度
        player.setVolume(80); //声音
        // Limits how far ahead the player buffers, which keeps playback close to the live edge.
        player.setMaxBufferDuration(1000);
        return player;
    }

    /**
     * SurfaceHolder回调
     */
    public static SurfaceHolder.Callback pullCallback(final SurfaceView surfaceView, final AliVcMediaPlayer player) {

        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                // 保持屏幕常亮
                holder.setKeepScreenOn(true);
                // If player is null, the callback still keeps the screen on but attaches no
                // surface.
                if (player != null) {
                    // This takes the surface from the captured view rather than from the holder
                    // argument. The two are the same object only when the callback is registered
                    // on this view.
                    player.setVideoSurface(surfaceView.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (player != null) {
                    // Lets the player adapt its rendering to the new surface size.
                    player.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };

        return callback;
    }
}
