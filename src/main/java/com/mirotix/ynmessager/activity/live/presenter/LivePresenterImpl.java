/*
 * Runs one user's side of a live meeting. Calls from the view start, stop and switch camera
 * preview, pushing and pulling through a LiveInteractor, which reports back through this object's
 * LiveStreamListener callbacks. When a push succeeds, handlerPush first records the user as
 * speaker over HTTP and then broadcasts a group-chat message over XMPP built from the current
 * LiveMettingInfo. The speaker-change and close-speaker calls update liveMettingInfo, isFirstPull
 * and stopSpeakerNo before they start a push or pull, and the later callbacks read that state.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.interactor.HttpInteractor;
import com.mirotix.ynmessager.activity.live.interactor.LiveInteractor;
import com.mirotix.ynmessager.activity.live.interactor.XMPPInteractor;
import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.item.LiveStream;
import com.mirotix.ynmessager.activity.live.view.LiveControllerView;
import com.mirotix.ynmessager.activity.live.view.LiveView;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.MessageUtil;

import java.util.List;

import okhttp3.Call;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the presenter the view calls and the stream listener the interactor calls back. The
 * constructor registers it, so every push or pull result comes back to this instance.
 */
public class LivePresenterImpl implements LivePresenter, LiveInteractor.LiveStreamListener {
    private final String mTag = getClass().getSimpleName();
    private LiveInteractor liveInteractor;

    /**
     *ZhuChiRen Spoker Attendee
     */
    private IdentityEnum identityEnum;
    /**
     * Starts true and is only ever set to false, by the speaker-change and close-speaker paths.
     * The startPull callback uses it to pick between the first-load text and the
     * waiting-for-speaker text.
     */
    private boolean isFirstPull = true;
    private LiveView liveView;
    private LiveMettingInfo liveMettingInfo;
    private Context mContext;
    /**
     * Read once from the last-login preferences. It is used as the sender of every message and as
     * the speaker number sent in HTTP updates.
     */
    String loginNo;
    private GreenDaoManager greenDaoManager;
    private XMPPInteractor xmppInteractor;

    /**
     * Local user row for loginNo, loaded once at construction. sendStreamAction reads its user
     * name for the broadcast subject.
     */
    private User myUserInfo;
    private HttpInteractor httpInteractor;
    /**
     * Number of the speaker being replaced, set by changeSpokerForSpoker and closeSpeaker.
     * checkUserOnline does nothing while it is null.
     */
    private String stopSpeakerNo;

    LiveControllerView liveControllerView;

    public LivePresenterImpl(LiveView liveView, IdentityEnum identityEnum, LiveMettingInfo liveMettingInfo, LiveInteractor liveInteractor, HttpInteractor httpInteractor, XMPPInteractor xmppInteractor, LiveControllerView liveControllerView) {
        this.liveView = liveView;
        this.identityEnum = identityEnum;
        this.liveInteractor = liveInteractor;
        this.xmppInteractor = xmppInteractor;
        this.httpInteractor = httpInteractor;
        this.liveControllerView = liveControllerView;
        // Everything here depends on the view's context: the DAO instance, the login number and
        // the user lookup.
        mContext = liveView.getContext();
        greenDaoManager = GreenDaoManager.getInstance(mContext);
        loginNo = LastLoginUserSP.getLoginUserNo(mContext);
        myUserInfo = greenDaoManager.queryUserInfoByUserNo(mContext, loginNo);
        // From here on, push and pull results call isPushed, pushedError and the startPull
        // callbacks on this presenter.
        this.liveInteractor.setLiveStreamListener(this);
        this.liveMettingInfo = liveMettingInfo;

    }

    @Override
    public void prepareMainSurface(final SurfaceView surfaceView, final boolean anim) {
        // The preview is started 200 ms later on the Looper of the calling thread, so this must be
        // called from a thread that has one, such as the UI thread.
        new Handler().postDelayed(() -> {
            liveInteractor.previewSurface(surfaceView, anim);

        }, 200);
    }

    @Override
    public void startPull(String src) {
        liveInteractor.startPull(src);
    }

    @Override
    public void startPush(final LiveMettingInfo liveMettingInfo, final String tag) {
        // Orientation is set with 0 and the cover screen hidden right away, before the delayed
        // push begins.
        liveView.changeScreenOrientation(0);
        this.liveMettingInfo = liveMettingInfo;
        liveView.hideScreen();

        // After 300 ms the push address is taken from the stream whose id equals nowStreamId. The
        // loop does not break, so the last match wins, and an empty address is passed if nothing
        // matches. The tag travels with the push and comes back through isPushed or pushedError,
        // where it chooses what is broadcast.
        new Handler().postDelayed(() -> {
            String pushRtmp = "";
            List<LiveStream> tempStreams = liveMettingInfo.getLiveListStreams();
            for (LiveStream tempStream : tempStreams) {
                if (tempStream.getStreamId().equals(liveMettingInfo.getNowStreamId())) {
                    pushRtmp = tempStream.getRtmpPushAddr();
                }
            }
            liveInteractor.startPush(pushRtmp, tag);
        }, 300);

    }

    @Override
    public void switchCamera() throws Exception {
        liveInteractor.switchPushCamera();
    }

    @Override
    public void pushCamera(boolean pushCamera) throws Exception {
        // true resumes a paused push and false pauses it. The stream itself is not destroyed.
        if (pushCamera) {
            liveInteractor.resumePush();
        } else {
            liveInteractor.pausePush();
        }
    }

    @Override
    public void pushRecord(boolean pushRecord) throws Exception {
        liveInteractor.setMute(pushRecord);
    }

    @Override
    public void stopPush() {
        liveInteractor.destoryPush();
    }

    @Override
    public void stopPll() {
        liveInteractor.stopPull();
    }

    /**
     * The user's own push stops and the surface switches to pull mode before the new address is
     * pulled. Clearing isFirstPull makes the startPull callback show the waiting text with the
     * speaker's name instead of the first-load text.
     */
    @Override
    public void changeSpokerForPresenter(String pullStr) {
        isFirstPull = false;
        liveInteractor.stopPush();
        liveView.changeSurface(false);
        liveInteractor.startPull(pullStr);
    }

    /**
     * The replaced speaker is stored before pushing so that checkUserOnline can act on it after
     * the push succeeds. The "start_speaker" tag sends success through the handlerPush branch that
     * also clears the controller's loading button.
     */
    @Override
    public void changeSpokerForSpoker(LiveMettingInfo liveMettingInfo, String closeSpokerNo) {
        this.liveMettingInfo = liveMettingInfo;
        this.stopSpeakerNo = closeSpokerNo;
        liveInteractor.stopPull();
        liveView.changeSurface(true);
        startPush(liveMettingInfo, "start_speaker");
    }

    @Override
    public void changePullForAttendee(String pullStr) {
        isFirstPull = false;
        liveInteractor.startPull(pullStr);
    }

    /**
     * The pull address is taken from the first stream whose id equals nowStreamId, or is empty if
     * none does. Only the Spokesman and Attendee branches use it. The Presenter branch pushes
     * instead of pulling.
     */
    @Override
    public void closeSpeaker(LiveMettingInfo liveMettingInfo, IdentityEnum identityEnum, String closeSpokerNo) {
        stopSpeakerNo = closeSpokerNo;
        this.liveMettingInfo = liveMettingInfo;

        //1.关闭推流
        //2.播放下一个演示者流
        String pullStream = "";
        List<LiveStream> tempStreams = liveMettingInfo.getLiveListStreams();
        for (LiveStream tempStream : tempStreams) {
            if (tempStream.getStreamId().equals(liveMettingInfo.getNowStreamId())) {
                pullStream = tempStream.getRtmpPullAddr();
                break;
            }
        }
        switch (identityEnum) {
            // The presenter stops pulling, switches the surface to push mode and pushes with the
            // "start_presenter" tag. On success it broadcasts itself as speaker and checks on the
            // closed speaker.
            case Presenter:

                //关闭拉流
                liveInteractor.stopPull();
                liveView.changeSurface(true);
                //开启推流
                startPush(liveMettingInfo, "start_presenter");
                break;
            // The speaker stops its own push and switches to the pull surface before pulling the
            // stream chosen above.
            case Spokesman:
                isFirstPull = false;
                //关闭推流
                liveInteractor.stopPush();
                liveView.changeSurface(false);
                //开启拉流
                liveInteractor.startPull(pullStream);
                break;
            case Attendee:
                //开启拉流
                isFirstPull = false;

                liveInteractor.startPull(pullStream);
                break;
            default:
                break;
        }
    }

    @Override
    public void destory() {
        liveInteractor.destory();
    }

    /**
     * 发送推流开始消息
     *
     * @param isContinue
     */
    final void sendStartOrContinue(boolean isContinue) {
        if (isContinue) {
            MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
            messageVideoEntity.setStatus(1);
            messageVideoEntity.setSubject(liveMettingInfo.getSubject());
            messageVideoEntity.setMettingId(liveMettingInfo.getMettingId());
            messageVideoEntity.setPresenter(liveMettingInfo.getPresenter());
            messageVideoEntity.setNowStreamId(liveMettingInfo.getNowStreamId());
            messageVideoEntity.setMettingStartTime(liveMettingInfo.getMettingStartTime());
            messageVideoEntity.setSpeaker(loginNo);
            messageVideoEntity.setSpkMode(0);
            Message message = MessageUtil.getVideoMessageWithSubject(messageVideoEntity, "24", 45, loginNo, liveMettingInfo.getGroupId(), Message.Type.groupchat, "", myUserInfo);
            xmppInteractor.sendMessage(message);
        } else {
            MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
            messageVideoEntity.setStatus(1);
            messageVideoEntity.setSubject(liveMettingInfo.getSubject());
            messageVideoEntity.setMettingId(liveMettingInfo.getMettingId());
            messageVideoEntity.setGroupId(liveMettingInfo.getGroupId());
            messageVideoEntity.setMettingStartTime(liveMettingInfo.getMettingStartTime());
            messageVideoEntity.setPresenter(liveMettingInfo.getPresenter());
            messageVideoEntity.setSpeaker(loginNo);
            messageVideoEntity.setNowStreamId(liveMettingInfo.getNowStreamId());
            messageVideoEntity.setSpkMode(0);
            // fastjson serializes the whole stream list into the entity, so receivers get every
            // stream address along with the current stream id.
            messageVideoEntity.setStreams(JSON.toJSONString(liveMettingInfo.getLiveListStreams()));
            String msg = mContext.getResources().getString(R.string.live_msg_content_started);
            Message message = MessageUtil.changeVideoStatus(messageVideoEntity, "3", 45, loginNo,
                    liveMettingInfo.getGroupId(), Message.Type.groupchat, msg, myUserInfo);
            xmppInteractor.sendMessage(message);
        }


    }

    /**
     * 发送推流开始消息
     *
     * @param speakerNo
     */
    final void sendStreamAction(String speakerNo) {
        //xxxx开始发言
        String subject = myUserInfo.getUserName() + "开始发言";
        // The subject is the user's own name plus fixed text, and it is used both as the entity
        // subject and as the message body. speakerNo is given as the speaker, while loginNo stays
        // the sender.
        MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
        messageVideoEntity.setStatus(1);
        messageVideoEntity.setMettingId(liveMettingInfo.getMettingId());
        messageVideoEntity.setPresenter(liveMettingInfo.getPresenter());
        messageVideoEntity.setSpeaker(speakerNo);
        messageVideoEntity.setMettingStartTime(liveMettingInfo.getMettingStartTime());
        messageVideoEntity.setSubject(subject);
        messageVideoEntity.setNowStreamId(liveMettingInfo.getNowStreamId());
        Message message = MessageUtil.getVideoMessageWithSubject(messageVideoEntity, "13", 45, loginNo, liveMettingInfo.getGroupId(), Message.Type.groupchat, subject, myUserInfo);

        xmppInteractor.sendMessage(message);
    }

    /**
     * 发送流改变信息
     *
     * @param subject
     */
    private void sendStreamChangeAction(String subject) {
        // Unlike sendStreamAction, the speaker comes from the meeting info, not from loginNo. The
        // only shown caller, changeStreamHttp, passes an empty subject.
        MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
        messageVideoEntity.setStatus(1);
        messageVideoEntity.setMettingId(liveMettingInfo.getMettingId());
        messageVideoEntity.setPresenter(liveMettingInfo.getPresenter());
        messageVideoEntity.setSpeaker(liveMettingInfo.getSpeaker());
        messageVideoEntity.setMettingStartTime(liveMettingInfo.getMettingStartTime());
        messageVideoEntity.setSubject(subject);

        messageVideoEntity.setNowStreamId(liveMettingInfo.getNowStreamId());

        Message message = MessageUtil.getVideoMessageWithSubject(messageVideoEntity, "29", 45, loginNo, liveMettingInfo.getGroupId(), Message.Type.groupchat, subject, myUserInfo);

        xmppInteractor.sendMessage(message);
    }

    /**
     * 推流失败处理
     */
    private void snndPushErrorAction() {
        // Unlike the other senders, this one goes point to point to the presenter's number as a
        // headline message, not to the group, with an empty subject and body.
        MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
        messageVideoEntity.setStatus(1);
        messageVideoEntity.setMettingId(liveMettingInfo.getMettingId());
        messageVideoEntity.setPresenter(liveMettingInfo.getPresenter());
        messageVideoEntity.setSpeaker(liveMettingInfo.getSpeaker());
        messageVideoEntity.setMettingStartTime(liveMettingInfo.getMettingStartTime());
        messageVideoEntity.setSubject("");

        messageVideoEntity.setNowStreamId(liveMettingInfo.getNowStreamId());
        Message message = MessageUtil.getVideoMessageP2PWithNoSubject(messageVideoEntity, "27", 45, loginNo, liveMettingInfo.getPresenter(), Message.Type.headline, "", myUserInfo);
        xmppInteractor.sendMessage(message);
    }

    /**
     * 更新状态
     *
     * @param loginNo
     * @param newStreamId
     * @param status
     */
    private void updateMettingSpeaker(String loginNo, String newStreamId, int status, JSONObjectCallBack T) {
        // Parameter order differs from the interactor's: status is passed before the stream id.
        httpInteractor.updateMettingSpeaker(loginNo, status, newStreamId, T);
    }


    @Override
    public void isPushed(String tag) {
        // Routes a successful push by the tag given to startPush. "start_change_speak" and any
        // unlisted tag do nothing. "continue" makes no HTTP call and only rebroadcasts the short
        // status message after 500 ms.
        switch (tag) {
            case "start_speaker":
                handlerPush("start_speaker");
                break;
            case "start_change_speak":
                break;
            case "start_presenter":
                handlerPush("start_presenter");
                break;
            case "start":
                handlerPush("start");
                break;
            case "continue":
                new Handler().postDelayed(() -> {
                    sendStartOrContinue(true);
                }, 500);
                break;
        }
    }

    @Override
    public void pushedError(String tag) {
        // Only two tags react. "start_speaker" tells the presenter directly. "start" runs the same
        // handlerPush branch as a successful push, so the speaker update and the start broadcast
        // still happen.
        switch (tag) {

            case "start_speaker":
                snndPushErrorAction();
                break;
            case "start":
                handlerPush("start");
                break;
        }
    }

    @Override
    public void startPull() {
        // The speaker's user row is looked up before the branch. If it is not stored locally, the
        // speaker number is shown instead of the name.
        User speakerUser = greenDaoManager.queryUserInfoByUserNo(mContext, liveMettingInfo.getSpeaker());
        String name = speakerUser != null ? speakerUser.getUserName() : liveMettingInfo.getSpeaker();
        // The first pull always shows the generic loading text. Later pulls show the
        // presenter-specific text when the speaker number equals the presenter number, and
        // otherwise the resolved name.
        if (isFirstPull) {
            liveView.showScreen("视频加载中...", 1);
        } else {
            if (liveMettingInfo.getSpeaker().equals(liveMettingInfo.getPresenter())) {
                liveView.showScreen("请稍后主持人准备发言...", 1);
            } else {
                liveView.showScreen("请稍后" + name + "准备发言...", 1);
            }
        }
        // Orientation is set with 1 after the text is shown, the counterpart of the 0 set before a
        // push.
        liveView.changeScreenOrientation(1);
    }

    @Override
    public void startPullError() {
        // Shown with 0, where the loading texts in the startPull callback use 1.
        liveView.showScreen(R.string.live_no_speak, 0);
    }

    @Override
    public void startPullComplete() {
        liveView.hideScreen();
    }

    @Override
    public void startPullFinish(String pullStr) {
        liveInteractor.stopPull();
        liveInteractor.startPull(pullStr);
    }

    @Override
    public void restartPushSuccess() {
        sendStartOrContinue(true);
    }

    /**
     * 处理推流成功
     *
     * @param tag
     */
    private void handlerPush(String tag) {
        // Every branch first sets this user as speaker with status 1 and the current nowStreamId.
        // It broadcasts only from onResponse, 500 ms later. "start" sends the full started
        // message. "start_speaker" and "start_presenter" send the speaker message and then check
        // the replaced speaker. Only "start_speaker" overrides onError, so the loading button is
        // cleared whether the update succeeds or fails.
        switch (tag) {
            case "start":
                updateMettingSpeaker(loginNo, liveMettingInfo.getNowStreamId(), 1, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        new Handler().postDelayed(() -> {
                            sendStartOrContinue(false);
                        }, 500);
                    }
                });
                break;
            case "start_speaker":
                updateMettingSpeaker(loginNo, liveMettingInfo.getNowStreamId(), 1, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        new Handler().postDelayed(() -> {
                            sendStreamAction(loginNo);
                            checkUserOnline();
                            liveControllerView.loadingBtn(false);
                        }, 500);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        liveControllerView.loadingBtn(false);
                    }
                });
                break;
            case "start_presenter":
                updateMettingSpeaker(loginNo, liveMettingInfo.getNowStreamId(), 1, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        new Handler().postDelayed(() -> {
                            sendStreamAction(loginNo);
                            checkUserOnline();
                        }, 500);
                    }
                });
                break;
        }
    }

    /**
     * Acts only when the replaced speaker is stored locally with status 0. It then picks the last
     * stream whose id differs from nowStreamId, or an empty id if every stream matches or the list
     * is empty, and asks the server to force a speaker update. The reply is handled by
     * changeStreamHttp.
     */
    final void checkUserOnline() {
        if (stopSpeakerNo == null) {
            return;
        }
        User user = greenDaoManager.queryUserInfoByUserNo(mContext, stopSpeakerNo);
        if (user != null && user.getUserStatus() == 0) {
            String myStreamid = "";
            List<LiveStream> tempStreams = liveMettingInfo.getLiveListStreams();
            for (LiveStream tempStream : tempStreams) {
                if (!tempStream.getStreamId().equals(liveMettingInfo.getNowStreamId())) {
                    myStreamid = tempStream.getStreamId();
                }
            }
            httpInteractor.enforcementUpdateSpeaker(myStreamid, changeStreamHttp);
        }
    }

    /**
     * A single callback built with the presenter and reused by every checkUserOnline request. Only
     * status "0" is acted on: the "result" array replaces the stream list in both the meeting info
     * and the view, and then a stream-change message with an empty subject is broadcast. Other
     * statuses are ignored, and JSON errors are only printed.
     */
    private JSONObjectCallBack changeStreamHttp = new JSONObjectCallBack() {
        @Override
        public void onResponse(JSONObject response, int id) {
            try {
                if (response.getString("status").equals("0")) {
                    List<LiveStream> liveStreams = JSONArray.parseArray(response.getString("result"), LiveStream.class);
                    liveMettingInfo.setLiveListStreams(liveStreams);
                    liveView.updateLiveStreams(liveStreams);
                    sendStreamChangeAction("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };



}
