/*
 * Serves the live meeting screen with a polled microphone level and outgoing group chat messages.
 * CheckVolumeLevel prepares AudioLevelManager and starts a worker that reads a level every 100 ms
 * and posts it to VolumeHandler, which calls the listener on the handler's thread. The worker
 * stops when the volatile isCheckVolume flag is cleared or audioLevelManager is null. packageMsg
 * builds a chat entity and files it in mChatMsgBeanMap under a fresh packet id.
 */
package com.mirotix.ynmessager.module.live.interactor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.view.AudioLevelManager;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

public class ControllerInteractorImpl implements ControllerInteractor {
    private String mettingId;
    private String groupId;
    private Context mContext;
    private LiveActivity activity;
    private String myUserNo;
    private User myUserInfo;
    private volatile AudioLevelManager audioLevelManager;
    private volatile boolean isCheckVolume = true;
    private VolumeHandler volumeHandler;
    private Thread volumeThread;
    /**
     * Shared by every instance; maps each packet id from packageMsg to its entity, and nothing in
     * this class removes entries.
     */
    public static HashMap<String, Object> mChatMsgBeanMap = new HashMap<>();


    /**
     * The context must be a LiveActivity, or the cast throws ClassCastException, and myUserInfo
     * must be non-null because its user number is read at once.
     */
    public ControllerInteractorImpl(Context context, String meetingId, String groupId, User myUserInfo) {
        this.mContext = context;
        this.activity = (LiveActivity) context;
        this.mettingId = meetingId;
        this.groupId = groupId;
        this.myUserInfo = myUserInfo;
        this.myUserNo = myUserInfo.getUserNo();
    }

    @Override
    public void CheckVolumeLevel(boolean isCheckVolume, final VolumeLevelListener volumeLevelListener) {
        this.isCheckVolume = isCheckVolume;
        this.audioLevelManager = AudioLevelManager.getInstance();
        try {
            audioLevelManager.prepareAudio();
            if (audioLevelManager.isPrepared()) {
                volumeThread = new Thread(volumeRun);
                volumeThread.start();
                // Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one.
                volumeHandler = new VolumeHandler(volumeLevelListener);
            } else {
                volumeLevelListener.volumeLevel(1);
            }
            if (audioLevelManager.isPrepared() && !isCheckVolume){
                audioLevelManager.destoryAudio();
                audioLevelManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it keeps no reference to the outer instance; msg.what carries the level.
     */
    private static class VolumeHandler extends Handler {
        private VolumeLevelListener volumeLevelListener;

        public VolumeHandler(VolumeLevelListener volumeLevelListener) {
            this.volumeLevelListener = volumeLevelListener;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            this.volumeLevelListener.volumeLevel(msg.what);
        }
    }

    /**
     * Each pass sleeps 100 ms, copies the volatile manager into a local so it cannot turn null
     * between the check and the use, and posts the level as msg.what. An interrupt is printed and
     * the loop continues.
     */
    private Runnable volumeRun = new Runnable() {
        @Override
        public void run() {
            while (isCheckVolume) {
                try {
                    Thread.sleep(100);
                    AudioLevelManager manager = audioLevelManager;
                    if (!isCheckVolume || manager == null) {
                        break;
                    }
                    int level = manager.getVoiceLevel(7);
                    volumeHandler.sendEmptyMessage(level);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void changeMettingStatus(String mettingId) {

    }

    /**
     * Sets call mode and, only if the speakerphone is off, turns it on and sets the voice call
     * stream to its maximum volume; errors are printed and dropped.
     */
    private void openSpeaker() {
        try {
            AudioManager localAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
            localAudioManager.setMode(AudioManager.MODE_IN_CALL);
            if (!localAudioManager.isSpeakerphoneOn()) {
                localAudioManager.setMode(AudioManager.MODE_IN_CALL);
                localAudioManager.setSpeakerphoneOn(true);
                localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, localAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the speakerphone is on: turns it off and sets the voice call stream volume to
     * 0.
     */
    public void closeSpeaker() {
        try {
            AudioManager localAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
            if (localAudioManager != null) {
                if (localAudioManager.isSpeakerphoneOn()) {
                    localAudioManager.setSpeakerphoneOn(false);
                    localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public GroupChatMsgEntity packageMsg(String mettingId, String content, int msgType) {
        GroupChatMsgEntity groupChatMsgEntity = new GroupChatMsgEntity();

        // The Smack Message is built only to get a fresh packet id, which becomes the entity's key
        // in mChatMsgBeanMap.
        Message message = new Message();
        MessageBodyEntity messageBodyEntity = new MessageBodyEntity();

        messageBodyEntity.setVideo(new MessageVideoEntity());
        messageBodyEntity.getVideo().setMettingId(mettingId);
        messageBodyEntity.setContent(content);
        messageBodyEntity.setSendName(myUserInfo != null ? myUserInfo.getUserName() : LastLoginUserSP.getLoginName(mContext));
        messageBodyEntity.setMsgType(msgType);
        String text = JSON.toJSONString(messageBodyEntity);

        groupChatMsgEntity.setGroupId(groupId);
        groupChatMsgEntity.setMettingId(this.mettingId);
        groupChatMsgEntity.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);

        groupChatMsgEntity.setIsSuccess(2);
        groupChatMsgEntity.setIsReaded(1);
        groupChatMsgEntity.setMessage(text);
        groupChatMsgEntity.setSenderName(messageBodyEntity.getSendName());
        groupChatMsgEntity.setMessageType(0);
        groupChatMsgEntity.setIsSend(0);

        groupChatMsgEntity.setTime(System.currentTimeMillis() + "");
        groupChatMsgEntity.setPacketId(message.getPacketID());
        mChatMsgBeanMap.put(groupChatMsgEntity.getPacketId(), groupChatMsgEntity);

        return groupChatMsgEntity;
    }
}
