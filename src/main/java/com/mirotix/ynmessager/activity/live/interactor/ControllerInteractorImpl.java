/*
 * Backs a live-meeting screen with chat-message building and microphone level polling. The
 * constructor reads the logged-in account and its stored user record, and packageMsg uses them to
 * fill the sender fields of each message it builds. CheckVolumeLevel prepares the shared
 * AudioLevelManager, starts a worker thread that samples the level about every 100 ms, and passes
 * each sample to a Handler that calls the listener. The worker and callers share the volatile
 * isCheckVolume flag and the audioLevelManager field. Setting the flag false or the field to null
 * ends the polling loop.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.activity.live.LiveActivity;
import com.mirotix.ynmessager.activity.live.view.AudioLevelManager;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import java.util.HashMap;
import java.util.LinkedList;

import org.jivesoftware.smack.packet.Message;

public class ControllerInteractorImpl implements ControllerInteractor {

    private Context mContext;
    private LiveActivity activity;
    private AudioLevelManager audioLevelManager;
    private GreenDaoManager greenDaoManager;
    private User myUserInfo;
    private String groupId;
    private String mettingId;

    /**
     * Read by the polling thread on every pass; volatile so that a false written by
     * CheckVolumeLevel on another thread is seen and stops the loop.
     */
    private volatile boolean isCheckVolume = true;

    private ContactGroup mGroupObject;

    private String myUserNo;

    private Thread volumeThread;
    private VolumeHandler volumeHandler;

    private LinkedList<GroupChatMsgEntity> mMessageList = new LinkedList<>();
    /**
     * Static, so all instances share it: packageMsg adds each built message under its packet id,
     * and nothing in this class removes entries.
     */
    public static HashMap<String, Object> mChatMsgBeanMap = new HashMap<>();

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so
     * CheckVolumeLevel has to run on a thread that has one, such as the main thread, and the
     * listener is called on that thread.
     */
    private static class VolumeHandler  extends Handler {

        private VolumeLevelListener volumeLevelListener;

        public VolumeHandler(VolumeLevelListener volumeLevelListener){
            this.volumeLevelListener = volumeLevelListener;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The level is carried as msg.what, so the listener receives the raw integer returned
            // by getVoiceLevel.
            volumeLevelListener.volumeLevel(msg.what);
        }
    }

    /**
     * Sleeps before each sample, so the first level arrives about 100 ms after the thread starts
     * and later ones about every 100 ms plus sampling time.
     */
    private Runnable volumeRun = new Runnable() {
        public void run() {
            while (isCheckVolume) {
                try {
                    Thread.sleep(100);
                    // Reads the field once, so a concurrent stop that nulls audioLevelManager
                    // cannot slip in between the null check and the getVoiceLevel call.
                    AudioLevelManager manager = audioLevelManager;
                    if (!isCheckVolume || manager == null) {
                        break;
                    }
                    int volume = manager.getVoiceLevel(7);
                    volumeHandler.sendEmptyMessage(volume);

                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only a false flag or a null manager
                    // does.
                    e.printStackTrace();
                }
            }
        }
    };


    public ControllerInteractorImpl(Context context,String mettingId,String groupId){
        this.mContext = context;
        // The context must be a LiveActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (LiveActivity) context;
        this.mettingId = mettingId;
        this.groupId = groupId;
        initData();
    }


    private void initData(){

        greenDaoManager = GreenDaoManager.getInstance(mContext);
        myUserNo = LastLoginUserSP.getInstance(mContext).getUserAccount();
        // myUserInfo stays null when no stored record matches the account, and packageMsg then
        // falls back to the login name and myUserNo.
        myUserInfo = greenDaoManager.queryUserInfoByUserNo(mContext, myUserNo);

    }

    @Override
    public void finish() {

    }

    @Override
    public void CheckVolumeLevel(boolean isStart,VolumeLevelListener volumeLevelListener){

        // Set first: on a stop call a thread started below fails its first loop test and returns
        // at once, and any earlier polling thread stops at its next check.
        isCheckVolume = isStart;
        //麦克风检测器，首先需要完成初始化
        audioLevelManager = AudioLevelManager.getInstance();
        try {
            audioLevelManager.prepareAudio();
            if (audioLevelManager.isPrepared()) {
                // 开始音量大小监听线程
                volumeThread = new Thread(volumeRun);
                volumeThread.start();

                volumeHandler = new VolumeHandler(volumeLevelListener);
            }else {
                // When preparation fails, the listener gets level 1 once, directly on the calling
                // thread, and no polling starts.
                volumeLevelListener.volumeLevel(1);
            }
            // On a stop call the prepared recorder is released and the field is nulled, which also
            // ends a running loop at its null check.
            if(audioLevelManager.isPrepared() && !isStart){
                audioLevelManager.destoryAudio();
                audioLevelManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public GroupChatMsgEntity packageMsg(String mettindId,String contString,int chatType){

        GroupChatMsgEntity mGroupChatMsgEntity = new GroupChatMsgEntity();
        // This Message is created only for its packet id, which becomes the entity's key in
        // mChatMsgBeanMap.
        Message msg = new Message();

        MessageBodyEntity body = new MessageBodyEntity();
        body.getVideo().setMettingId(mettindId);
        body.setContent(contString);
        body.setSendName(myUserInfo != null? myUserInfo.getUserName():LastLoginUserSP.getLoginName(mContext));
        body.setMsgType(chatType);
        String jsonString = JSON.toJSONString(body);


        mGroupChatMsgEntity.setGroupId(groupId);
        mGroupChatMsgEntity.setMettingId(mettingId);
        mGroupChatMsgEntity.setChatUserNo(myUserInfo != null?myUserInfo.getUserNo():myUserNo);
        mGroupChatMsgEntity.setIsSuccess(2);
        mGroupChatMsgEntity.setIsReaded(1);
        mGroupChatMsgEntity.setMessage(jsonString);
        mGroupChatMsgEntity.setSenderName(body.getSendName());
        mGroupChatMsgEntity.setMessageType(0);
        mGroupChatMsgEntity.setIsSend(0);
        // Stored as epoch milliseconds written as a decimal string.
        mGroupChatMsgEntity.setTime(System.currentTimeMillis() + "");
        mGroupChatMsgEntity.setPacketId(msg.getPacketID());


        mChatMsgBeanMap.put(mGroupChatMsgEntity.getPacketId(), mGroupChatMsgEntity);

        return mGroupChatMsgEntity;
    }

    /**
     * Puts audio into in-call mode and, only if the speakerphone is off, turns it on and raises
     * the voice-call stream to its maximum with no UI flags; exceptions are printed and ignored.
     */
    private void openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);

                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    public void closeSpeaker() {
        // Acts only when the speakerphone is on: it turns it off and sets the voice-call stream to
        // 0, and leaves the audio mode unchanged.
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0,
                            0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void changeMettingStatus(String status) {

    }
}
