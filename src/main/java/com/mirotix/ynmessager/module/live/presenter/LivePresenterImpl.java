/*
 * Drives the live video of one meeting view. It previews and pushes the local camera, pulls the
 * remote stream, and switches between the two when the speaker changes, using the meeting identity
 * to pick the direction. The constructor registers the presenter as the interactor's stream
 * listener, so pull events come back here to show a status screen, hide it on completion, or
 * restart pulling. The isFirstPull flag starts true, and each speaker-change path that starts
 * pulling clears it first. As a result, only the first pull checks whether the host is present,
 * and later pulls announce a speaker change.
 */
package com.mirotix.ynmessager.module.live.presenter;

import android.os.Handler;
import android.view.View;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.interactor.LiveInteractor;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.module.live.view.LiveView;

public class LivePresenterImpl implements LivePresenter, LiveInteractor.LiveStreamListener {
    private LiveView liveView;
    private LiveInteractor liveInteractor;
    private LiveActivity mLiveActivity;
    private LiveMettingInfo liveMettingInfo;
    private boolean isFirstPull = true;

    public LivePresenterImpl(LiveView liveView, LiveInteractor liveInteractor, LiveActivity context) {
        this.liveView = liveView;
        this.liveInteractor = liveInteractor;
        // Registration happens in the constructor, so stream events reach this presenter from the
        // moment it exists, and the view must already supply meeting info here.
        liveInteractor.setLiveStreamListener(this);
        liveMettingInfo = liveView.getLiveMeetingInfo();
        mLiveActivity = context;
    }
    @Override
    public void prepareMainSurface(View surfaceView, boolean isFront) {
        // The no-argument Handler binds to the calling thread's Looper, so the caller must be on a
        // Looper thread such as the main thread; the preview starts 200 ms later.
        new Handler().postDelayed(() -> liveInteractor.previewSurface(surfaceView, isFront),200);
    }
    @Override
    public void startPush(String type) {
        // Orientation is set and the screen is hidden at once, while the push and the switch to
        // portrait run only after the 300 ms delay.
        liveView.changeScreenOrientation(0);
        liveView.hideScreen();
        new Handler().postDelayed(() -> {
                liveInteractor.startPush(type);
                liveView.setPortrait();
        },300);
    }

    @Override
    public void switchCamera() throws Exception {
        liveInteractor.switchPushCamera();
    }

    @Override
    public void closeCamera(boolean isChecked) {
        liveInteractor.closeCamera(isChecked);
    }

    @Override
    public void pushRecord(boolean isChecked) throws Exception {
        liveInteractor.setMute(isChecked);
    }

    @Override
    public void stopPush() {
        liveInteractor.destoryPush();
    }

    @Override
    public void stopPll() {
        liveInteractor.stopPull();
    }
    @Override
    public void changeSpokerForPresenter() {
        // The flag is cleared before pulling, so startPull shows the speaker-change message
        // instead of the host-presence check.
        isFirstPull = false;
        liveInteractor.stopPush();
        liveView.changeSurface(false);
        liveInteractor.startPull();
    }
    @Override
    public void changeSpokerForSpoker() {
        liveInteractor.stopPull();
        liveView.changeSurface(true);
        startPush("start_speaker");
    }
    @Override
    public void changePullForAttendee() {
        isFirstPull = false;
        liveInteractor.startPull();
    }
    @Override
    public void closeSpeaker(LiveMettingInfo liveMettingInfo, IdentityEnum meetingIdentity, String talkingId) {
        // Presenter goes from pulling back to pushing, Spokesman goes from pushing to pulling, and
        // Attendee only starts pulling; any other value does nothing.
        switch (meetingIdentity){
            case Presenter:
                liveInteractor.stopPull();
                liveView.changeSurface(true);
                startPush("start_presenter");
                break;
            case Spokesman:
                isFirstPull = false;
                liveInteractor.stopPush();
                liveView.changeSurface(false);
                liveInteractor.startPull();
                break;
            case Attendee:
                isFirstPull=false;
                liveInteractor.startPull();
                break;
        }
    }

    @Override
    public void destory() {
        liveInteractor.destory();
    }

    @Override
    public void startPull() {
        // Meeting info is read again from the view on each callback, so member presence reflects
        // the latest data.
        liveMettingInfo=liveView.getLiveMeetingInfo();
        String presenterName = liveMettingInfo.getPresenterName();
        // On the first pull the host's presence picks the message: "video loading" if the host is
        // in the meeting, and "host temporarily away, please wait" if not. Later pulls show
        // "switching speaker to" with the presenter name.
        if(isFirstPull){
            // This branch searches getMembers. If no member matches the presenter id, no message
            // is shown at all, although orientation is still changed below.
            if(liveMettingInfo.isHasDoneData()){
                for(LiveMeeting liveMeeting:liveMettingInfo.getMembers()){
                    if(liveMeeting.getUserId().equals(liveMettingInfo.getPresenter())){
                        if(liveMeeting.isInMetting()){
                            liveView.showScreen("视频加载中",1);
                        }else{
                            liveView.showScreen("主持人暂时离开，请稍后",1);
                        }
                        break;
                    }
                }
            }else{
                // This branch searches getMemberlist instead. A host missing from the list and a
                // host who is not in the meeting both lead to the away message.
                boolean isExist=false;
                for(LiveMeeting liveMeeting:liveMettingInfo.getMemberlist()){
                    if(liveMeeting.getUserId().equals(liveMettingInfo.getPresenter())){
                        if(liveMeeting.isInMetting()) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if(isExist){
                    liveView.showScreen("视频加载中",1);
                }else{
                    liveView.showScreen("主持人暂时离开，请稍后",1);
                }
            }
        }else{
            if(liveMettingInfo.getPresenter().equals(liveMettingInfo.getPresenter())){
                liveView.showScreen("切换发言人为"+liveMettingInfo.getPresenterName()+"，请稍候......",1);
            }else{
                liveView.showScreen("切换发言人为"+ presenterName +"，请稍候......",1);
            }
        }
        // This runs after every branch, including the case where no message was shown.
        liveView.changeScreenOrientation(1);
    }

    @Override
    public void startPullError() {
        // A failed pull shows the no-speaker string resource instead of a text message.
        liveView.showScreen(R.string.live_no_speak,0);
    }
    @Override
    public void startPullComplete() {
        liveView.hideScreen();
    }

    @Override
    public void isPushed(String type) {

    }

    @Override
    public void startPullFinish() {
        // The pull is restarted by stopping it before starting it again; isFirstPull is left as it
        // was.
        liveInteractor.stopPull();
        liveInteractor.startPull();
    }

    @Override
    public void stopPull() {
        liveInteractor.stopPull();
    }
}
