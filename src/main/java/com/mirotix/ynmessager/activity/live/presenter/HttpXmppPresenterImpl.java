/*
 * Presenter for a live video meeting screen that ties HTTP meeting calls to XMPP control messages.
 * Meeting info arrives through the `success` / `failure` callbacks. `success` decides the local
 * user's role and merges the group's stored contacts into the member list kept in `content`. The
 * listener parses incoming group and P2P messages into an action code, drops those for other
 * meetings, updates the shared member list and role, and then pushes changes to
 * `LiveControllerView`. User actions such as raising a hand, inviting, accepting or ending speech
 * build a `MessageVideoEntity` and send it with `xmppInteractor`. Nearly every method reads
 * `content`, so `success` or `startVideoLive` must have filled it first.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.LiveActivity;
import com.mirotix.ynmessager.activity.live.interactor.HttpInteractor;
import com.mirotix.ynmessager.activity.live.interactor.HttpInteractorImpl;
import com.mirotix.ynmessager.activity.live.interactor.XMPPInteractor;
import com.mirotix.ynmessager.activity.live.interactor.XMPPInteractorImpl;
import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.item.LiveStream;
import com.mirotix.ynmessager.activity.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.activity.live.view.LiveControllerView;
import com.mirotix.ynmessager.activity.live.view.LivePrepareView;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.ReqIQResult;
import com.mirotix.ynmessager.util.MessageUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpXmppPresenterImpl
        implements HttpXmppPresenter, LiveRequestCallBack {

    /**
     * Used for database lookups and toasts. `failure` casts it to `LiveActivity`, so it must be
     * that activity.
     */
    private Context mContext;
    /**
     * Local user's role. `success` sets it on "init"; actions 13, 24 and 28 and
     * `ensureToBeSpeakerP2P` change it. `startVideoLive` and `overVideoLive` act only when it is
     * `Presenter`.
     */
    private IdentityEnum identityEnum;
    /**
     * True only when a speaker is set and differs from the presenter. `success` computes it and
     * `initView` passes it on for a started meeting.
     */
    private boolean hasSpoker;
    /**
     * Meeting status code read by `initView` (1 started, 2 ready, 3 cancelled, 4 ended). The
     * listener sets it to 4 or 3 before a "stop" refresh, and `stopMeetingView` receives it.
     */
    private int meetingState;
    private HttpInteractor httpInteractor;
    private GreenDaoManager greenDaoManager;
    private LiveControllerView liveControllerView;
    private LivePrepareView livePrepareView;
    private XMPPInteractor xmppInteractor;
    /**
     * Account of the last logged-in user, read once in the constructor. It is compared against
     * sender ids to tell the local user apart.
     */
    private String loginNo;
    /**
     * Database record for `loginNo`, passed as the sender to every `MessageUtil` builder.
     */
    private User user;
    /**
     * Current meeting info, replaced on each `success` and by `startVideoLive`. Its member list is
     * edited in place by the listener and the action methods.
     */
    private LiveMettingInfo content;
    /**
     * Set only in `success`. Incoming video control messages whose meeting id differs from it are
     * ignored.
     */
    private String meetingId;
    private String nowStreamId;

    public IdentityEnum getIdentityEnum() {
        return identityEnum;
    }

    public void setIdentityEnum(IdentityEnum identityEnum) {
        this.identityEnum = identityEnum;
    }

    /**
     * Registered with `xmppInteractor` in the constructor. Before `success` runs, `meetingId` is
     * null, so `String.equals` returns false and every video control message is dropped at the
     * meeting-id check.
     */
    private XMPPInteractor.ReceiverMsgListener receiverMsgListener = new XMPPInteractor.ReceiverMsgListener() {
        @Override
        public void receiver(ReqIQResult reqIq) {

        }

        // 会议中群聊消息
        @Override
        public void receiverMsg(GroupChatMsgEntity groupChatMsgEntity) {

            // Drops messages whose sender is the local user, so its own broadcasts do not re-run
            // the state changes below.
            if (groupChatMsgEntity.getChatUserNo().equals(loginNo)) {
                return;
            }
            TimberUtil.e("会议中群聊天信息",
                    groupChatMsgEntity.getSenderName() + groupChatMsgEntity.getMessage());
            // Message types 4 and 5 carry a JSON `MessageBodyEntity` with a video part. Any other
            // type is shown as ordinary chat in the else branch.
            if (groupChatMsgEntity.getMessageType() == 4
                    || groupChatMsgEntity.getMessageType() == 5) {
                MessageBodyEntity bodyEntity =
                        JSON.parseObject(groupChatMsgEntity.getMessage(),
                                MessageBodyEntity.class);
                MessageVideoEntity entity = bodyEntity.getVideo();
                // Control messages for a different meeting are dropped before they are shown in
                // the chat.
                if (!entity.getMettingId().equals(meetingId)) {
                    return;
                }
                // Shown before dispatch, so every control message for this meeting also appears in
                // the chat list.
                liveControllerView.showMsg(groupChatMsgEntity);

                // The action arrives as a string. `Integer.parseInt` throws
                // `NumberFormatException` on non-numeric text, and unknown codes fall to default.
                switch (Integer.parseInt(entity.getAction())) {
                    case 4:// 直播结束
                        // State 4 is recorded before the refetch because the "stop" branch of
                        // `success` passes `meetingState`, not the server status, to
                        // `stopMeetingView`.
                        meetingState = 4;
                        httpInteractor.initMettingInfo(content.getMettingId(),
                                HttpXmppPresenterImpl.this,
                                "stop");

                        break;
                    case 5:// 用户加入会议室
                        // The sender is marked present in the meeting. If no member id matches,
                        // the list is unchanged but still redrawn.
                        List<LiveMeeting> memberList1 = content.getMemberList();
                        for (LiveMeeting liveMeeting : memberList1) {
                            if (liveMeeting.getId()
                                    .equals(groupChatMsgEntity.getChatUserNo())) {
                                liveMeeting.setInMetting(true);
                            }
                        }
                        // 刷新用户列表
                        liveControllerView.refreshMeetingDialog(content.getMemberList());
                        break;
                    case 6:// 用户退出会议室
                        // A member who leaves also loses any loading spinner and is reset to
                        // `Attendee`, so a departing speaker or applicant is no longer shown in
                        // that role.
                        List<LiveMeeting> memberList2 = content.getMemberList();
                        for (LiveMeeting liveMeeting2 : memberList2) {
                            if (liveMeeting2.getId()
                                    .equals(groupChatMsgEntity.getChatUserNo())) {
                                liveMeeting2.setInMetting(false);
                                liveMeeting2.setLoading(false);
                                liveMeeting2.setIdentityEnum(IdentityEnum.Attendee);
                            }
                        }
                        // 刷新用户列表
                        liveControllerView.refreshMeetingDialog(content.getMemberList());
                        break;
                    case 29:// 更新直播流列表
                        // The whole stream list is replaced with the array parsed from the
                        // entity's `streams` JSON text.
                        content.setLiveListStreams(JSONArray
                                .parseArray(entity.getStreams(), LiveStream.class));
                        liveControllerView.updateStreams(content.getLiveListStreams());
                        break;
                    case 2:// 直播取消

                        // Same path as action 4, but state 3 makes `stopMeetingView` show the
                        // cancelled state.
                        meetingState = 3;
                        httpInteractor.initMettingInfo(content.getMettingId(),
                                HttpXmppPresenterImpl.this,
                                "stop");
                        break;
                    case 3:// 设置发言人
                        // The sender of this group message becomes the speaker. Non-presenters
                        // then reload with tag "init", which rebuilds roles and the view from the
                        // server.
                        content.setNowStreamId(entity.getNowStreamId());
                        content.setSpeaker(groupChatMsgEntity.getChatUserNo());

                        liveControllerView.setNowStreamId(entity.getNowStreamId());

                        if (identityEnum != IdentityEnum.Presenter) {
                            nowStreamId = entity.getNowStreamId();
                            initMettingInfo(content.getMettingId());
                        }
                        break;

                    case 24:// 切换角色
                        // Role switch. The presenter marks the sender as `Spokesman`. A local
                        // `Spokesman` drops to `Attendee` and stops its stream. An `Attendee` only
                        // updates the shown speaker.
                        content.setSpeaker(entity.getSpeaker());
                        content.setNowStreamId(entity.getNowStreamId());

                        switch (identityEnum) {
                            case Presenter:
                                List<LiveMeeting> members =
                                        content.getMemberList();
                                for (LiveMeeting liveMeeting : members) {
                                    if (liveMeeting.getId()
                                            .equals(groupChatMsgEntity
                                                    .getChatUserNo())) {
                                        liveMeeting.setLoading(false);
                                        liveMeeting.setIdentityEnum(
                                                IdentityEnum.Spokesman);
                                    }
                                }
                                content.setMemberList(members);
                                liveControllerView.showPresenterLayout(1,
                                        false);
                                liveControllerView.refreshMeetingDialog(members);
                                liveControllerView.changeSpoker(IdentityEnum.Presenter,
                                        content.getSpeaker());
                                break;
                            case Spokesman:
                                // Local demotion happens here without a server round trip.
                                // `stopSpoker` gets the stream id just copied into `content`.
                                identityEnum = IdentityEnum.Attendee;
                                liveControllerView.loadingBtn(false);
                                liveControllerView
                                        .showAttendeeLayout(1);
                                liveControllerView.stopSpoker(IdentityEnum.Spokesman,
                                        content.getNowStreamId(), loginNo);
                                break;
                            case Attendee:
                                liveControllerView.changeSpoker(IdentityEnum.Attendee,
                                        content.getSpeaker());
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:// 发言人变更
                        // Differs from action 24 in two ways: the stream id is also pushed to the
                        // view, and a local `Spokesman` resets its own member entry as well as its
                        // role.
                        content.setSpeaker(entity.getSpeaker());
                        content.setNowStreamId(entity.getNowStreamId());
                        liveControllerView.setNowStreamId(entity.getNowStreamId());
                        switch (identityEnum) {
                            case Presenter:
                                List<LiveMeeting> members =
                                        content.getMemberList();
                                for (LiveMeeting liveMeeting : members) {
                                    if (liveMeeting.getId()
                                            .equals(groupChatMsgEntity
                                                    .getChatUserNo())) {
                                        liveMeeting.setLoading(false);
                                        liveMeeting.setIdentityEnum(
                                                IdentityEnum.Spokesman);
                                    }
                                }
                                content.setMemberList(members);
                                liveControllerView.showPresenterLayout(1,
                                        false);
                                liveControllerView.refreshMeetingDialog(members);
                                liveControllerView.changeSpoker(IdentityEnum.Presenter,
                                        content.getSpeaker());
                                break;
                            case Spokesman:
                                List<LiveMeeting> members2 =
                                        content.getMemberList();
                                // Only the local user's entry is reset here, matched by `loginNo`
                                // rather than by the sender.
                                for (LiveMeeting liveMeeting : members2) {
                                    if (liveMeeting.getId()
                                            .equals(loginNo)) {
                                        liveMeeting.setLoading(false);
                                        liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                                    }
                                }
                                identityEnum = IdentityEnum.Attendee;
                                liveControllerView.loadingBtn(false);
                                liveControllerView
                                        .showAttendeeLayout(1);
                                liveControllerView.stopSpoker(IdentityEnum.Spokesman,
                                        entity.getNowStreamId(), loginNo);
                                liveControllerView.refreshMeetingDialog(content.getMemberList());
                                break;
                            case Attendee:
                                liveControllerView.changeSpoker(IdentityEnum.Attendee,
                                        content.getSpeaker());
                                break;
                            default:
                                break;
                        }
                        break;
                    case 21:// 非主持人重新获取会议信息
                        // Presenters keep their local state. Other roles refetch the meeting with
                        // tag "init".
                        if (identityEnum != IdentityEnum.Presenter) {
                            initMettingInfo(content.getMettingId());
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Plain chat messages skip the meeting-id filter and are shown as they arrive.
                liveControllerView.showMsg(groupChatMsgEntity);
            }
        }

        @Override
        public void receiverFailed() {

        }

        @Override
        public void receiveP2pMsg(P2PChatMsgEntity p2PChatMsgEntity) {
            // P2P messages from the local user are ignored too. Only chat type 45 is handled
            // below, and other types are dropped silently.
            if (p2PChatMsgEntity.getChatUserNo().equals(loginNo)) {
                return;
            }
            TimberUtil.e("会议中个人聊天信息", p2PChatMsgEntity.getChatUserNo()
                    + p2PChatMsgEntity.getMessage());
            if (p2PChatMsgEntity.getChatType() == 45) {
                MessageBodyEntity messageBodyEntity =
                        JSON.parseObject(p2PChatMsgEntity.getMessage(),
                                MessageBodyEntity.class);
                MessageVideoEntity entity = messageBodyEntity.getVideo();
                // As in the group handler, actions for another meeting are ignored. Unknown action
                // codes have no case and do nothing.
                if (!entity.getMettingId().equals(meetingId)) {
                    return;
                }
                switch (Integer.parseInt(entity.getAction())) {
                    case 14:// 邀请发言
                        liveControllerView.showInviteDialog(entity.getSpeaker());
                        break;
                    case 12:// 申请发言
                        // Counts every current applicant, including the sender. Example: two
                        // members are already `Applicant` and a third raises a hand, so the count
                        // is 3. If the sender was already an applicant, it is still counted only
                        // once.
                        int raiseHandNum = 0;
                        if (content.getMemberList() != null && content.getMemberList()
                                .size() > 0) {
                            List<LiveMeeting> members = content.getMemberList();
                            for (LiveMeeting member : members) {
                                if (member.getId()
                                        .equals(p2PChatMsgEntity.getChatUserNo())) {
                                    member.setIdentityEnum(IdentityEnum.Applicant);
                                    raiseHandNum++;
                                } else if (member.getIdentityEnum() == IdentityEnum.Applicant) {
                                    raiseHandNum++;
                                }
                            }
                        }
                        // This runs even when the member list was null or empty, in which case the
                        // count stays 0.
                        liveControllerView.refreshMeetingDialog(content.getMemberList());
                        liveControllerView.showRaiseLayout(raiseHandNum);
                        liveControllerView.showCompereMember(raiseHandNum);
                        break;
                    case 15:// 申请或邀请时被邀请者同意
                        List<LiveMeeting> members =
                                content.getMemberList();
                        // The sender, who accepted, is marked `Spokesman` with a spinner. The
                        // spinner is cleared for every other member.
                        for (LiveMeeting liveMeeting : members) {
                            if (p2PChatMsgEntity.getChatUserNo()
                                    .equals(liveMeeting.getId())) {
                                liveMeeting.setLoading(true);
                                liveMeeting.setIdentityEnum(IdentityEnum.Spokesman);
                            } else {
                                liveMeeting.setLoading(false);
                            }
                        }
                        content.setMemberList(members);
                        liveControllerView.refreshMeetingDialog(members);

                        break;
                    case 17:// 被邀请者放弃发言
                        // Reads and writes the member list held by
                        // `httpInteractor.getReqContent()` rather than `content`, then redraws
                        // through the no-argument `refreshMettingDialog`.
                        List<LiveMeeting> members1 =
                                httpInteractor.getReqContent()
                                        .getMemberList();
                        for (int i = 0; i < members1.size(); i++) {
                            LiveMeeting liveMeeting = members1.get(i);
                            if (p2PChatMsgEntity.getChatUserNo()
                                    .equals(liveMeeting.getId())) {
                                liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                            }
                        }
                        httpInteractor.getReqContent()
                                .setMemberList(members1);
                        liveControllerView.refreshMettingDialog();
                        break;
                    case 20:// 某人取消被邀请
                        liveControllerView.hideInviteDialog();
                        break;
                    case 27:// 该成员恢复为参会者
                        List<LiveMeeting> members3 = content.getMemberList();
                        // The sender is returned to `Attendee` and its spinner cleared, for
                        // example after an invite or application is withdrawn on their side.
                        for (LiveMeeting liveMeeting : members3) {
                            if (liveMeeting.getId()
                                    .equals(p2PChatMsgEntity.getChatUserNo())) {
                                liveMeeting.setLoading(false);
                                liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                            }
                        }
                        liveControllerView.refreshMeetingDialog(content.getMemberList());
                        break;
                    case 18:// 发言人结束发言
                        // The sender ends speaking. Its role is reset, the current stream id moves
                        // off its stream through `changeStreamNowId`, and the presenter layout and
                        // `stopSpoker` receive the new id and the sender's id.
                        List<LiveMeeting> members4 = content.getMemberList();
                        for (LiveMeeting liveMeeting : members4) {
                            if (liveMeeting.getId()
                                    .equals(p2PChatMsgEntity.getChatUserNo())) {
                                liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                            }
                        }
                        changeStreamNowId();
                        liveControllerView.refreshMeetingDialog(content.getMemberList());
                        liveControllerView.showPresenterLayout(1, true);
                        liveControllerView.stopSpoker(IdentityEnum.Presenter,
                                content.getNowStreamId(),
                                p2PChatMsgEntity.getChatUserNo());
                        break;
                    case 28:// 变为发言人
                        // The presenter has chosen the local user. The role is set locally first,
                        // so later actions read `Spokesman` before any group notice arrives.
                        content.setSpeaker(loginNo);
                        identityEnum = IdentityEnum.Spokesman;
                        changeStreamNowId();
                        liveControllerView.showSpeakerLayout();
                        liveControllerView.changeSpoker(IdentityEnum.Spokesman,
                                content.getSpeaker());
                        break;
                    case 26:// 放弃发言
                        // Counts the remaining applicants, excluding the sender. Example: three
                        // applicants and one gives up gives `raiseNum` 2, so the raise layout
                        // shows 2. If the sender was the only applicant, `raiseNum` is 0 and the
                        // layout is dismissed.
                        int raiseNum = 0;
                        List<LiveMeeting> members2 =
                                content.getMemberList();
                        for (LiveMeeting liveMeeting : members2) {
                            if (liveMeeting.getId()
                                    .equals(p2PChatMsgEntity.getChatUserNo())) {
                                liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                            } else if (liveMeeting.getIdentityEnum() == IdentityEnum.Applicant) {
                                raiseNum++;
                            }
                        }
                        liveControllerView.showCompereMember(raiseNum);
                        liveControllerView.refreshMeetingDialog(content.getMemberList());
                        if (raiseNum == 0) {
                            liveControllerView.dismissRaiseLayout();
                        } else {
                            liveControllerView.showRaiseLayout(raiseNum);
                        }
                        break;
                }

            }
        }

        @Override
        public void receiveRevocationMsg(Revocation revocation) {
            liveControllerView.showRevocationMsg(revocation);
        }
    };

    /**
     * Registers the listener before any meeting info exists, and loads the local account and its
     * user record once for later message building.
     */
    public HttpXmppPresenterImpl(Context context,
                                 HttpInteractorImpl httpInteractorImpl,
                                 XMPPInteractorImpl xmppInteractorImpl,
                                 LiveControllerView liveControllerView,
                                 LivePrepareView livePrepareView) {
        mContext = context;
        greenDaoManager = GreenDaoManager.getInstance(context);
        this.httpInteractor = httpInteractorImpl;
        this.xmppInteractor = xmppInteractorImpl;
        this.livePrepareView = livePrepareView;
        this.liveControllerView = liveControllerView;
        this.xmppInteractor.addReceiverMsgListener(receiverMsgListener);
        loginNo = LastLoginUserSP.getInstance(context)
                .getUserAccount();
        user = greenDaoManager.queryUserInfoByUserNo(context, loginNo);
    }

    @Override
    public void initMettingInfo(String meetingId) {
        // Tag "init" makes `success` set up the role, XMPP callbacks and initial view, instead of
        // the "stop" path.
        httpInteractor.initMettingInfo(meetingId, HttpXmppPresenterImpl.this, "init");
    }

    // HTTP请求相关

    @Override
    public void outOfVideoLive() {
        // The server's reply is not inspected; only the call is made.
        httpInteractor.outOfVideoLive(new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {

            }
        });
    }

    @Override
    public void startVideoLive() {
        // Only the presenter may start. On status 0 the "result" string is parsed again as JSON,
        // and its "content" text is turned into `LiveMettingInfo`. That object is merged with
        // local contacts and stored in `content`. `meetingId` is not updated here.
        if (this.identityEnum == IdentityEnum.Presenter) {
            httpInteractor.startVideoLive(new JSONObjectCallBack() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        int status = response.optInt("status");
                        if (status == 0) {
                            String result = response.getString("result");
                            String string = new JSONObject(result).getString("content");
                            if (!TextUtils.isEmpty(string)) {
                                LiveMettingInfo liveMettingInfo =
                                        JSON.parseObject(string, LiveMettingInfo.class);
                                content = changeContent(liveMettingInfo);
                                livePrepareView.clickLiveStart(content);
                            }
                        } else {
                            // A non-zero status and a network error show the same message. A
                            // malformed body only prints the stack trace, and the view gets no
                            // update.
                            livePrepareView.toastErrorMsg("视频会议开启失败",
                                    3);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    livePrepareView.toastErrorMsg("视频会议开启失败", 3);
                }
            });
        }
    }

    @Override
    public void overVideoLive(final String title) {
        if (this.identityEnum == IdentityEnum.Presenter) {
            httpInteractor.overVideoLive(new JSONObjectCallBack() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    // A non-zero status returns without any message or view change.
                    if (response.optInt("status") != 0) {
                        return;
                    }
                    // Builds the meeting-over notice: status 4 with an empty speaker and speaker
                    // mode 0. It is sent to the whole group as action "4" with `title` as text,
                    // and then the screen closes.
                    MessageVideoEntity entity = new MessageVideoEntity();
                    entity.setStatus(4);
                    entity.setMettingId(content.getMettingId());
                    entity.setPresenter(content.getPresenter());
                    entity.setMettingStartTime(content.getMettingStartTime());
                    entity.setSubject(content.getSubject());
                    entity.setSpeaker("");
                    entity.setSpkMode(0);
                    Message message =
                            MessageUtil.changeVideoStatusOffline(entity,
                                    "4",
                                    45, loginNo,
                                    content.getGroupId(), Message.Type.groupchat, title,
                                    user);
                    xmppInteractor.sendMessage(message);
                    liveControllerView.finish();

                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                }
            });
        }
    }

    // XMPP相关操作

    @Override
    public void holdHandToSpeak() {
        // Sends action 12 (apply to speak) to the presenter as a headline. The raise button
        // switches to `Applicant` only if `sendMessage` reports success.
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingId(content.getMettingId());
        entity.setPresenter(content.getPresenter());
        entity.setMettingStartTime(content.getMettingStartTime());
        entity.setSubject(content.getSubject());
        Message message =
                MessageUtil.getVideoMessageP2PWithNoSubject(entity,
                        "12",
                        45, loginNo, content.getPresenter(), Message.Type.headline,
                        user.getUserName() + "申请发言", user);
        boolean sendMessage = xmppInteractor.sendMessage(message);
        if (sendMessage) {
            liveControllerView.changeRaiseLayout(IdentityEnum.Applicant);
        }
    }

    @Override
    public void giveUpHandToSpeak() {
        // Sends action 26 (give up applying) to the presenter. The matching case 26 on the
        // presenter's side recounts applicants.
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingId(content.getMettingId());
        entity.setPresenter(content.getPresenter());
        entity.setMettingStartTime(content.getMettingStartTime());
        entity.setSubject(content.getSubject());
        Message message =
                MessageUtil.getVideoMessageP2PWithNoSubject(entity,
                        "26",
                        45, loginNo, content.getPresenter(),
                        Message.Type.headline, user.getUserName() + "放弃发言", user);
        boolean sendMessage = xmppInteractor.sendMessage(message);
        if (sendMessage) {
            liveControllerView.changeRaiseLayout(IdentityEnum.Attendee);
        }

    }

    @Override
    public void overSelfSpeaker() {
        // Sends action 18 to the presenter and shows a loading button. The local role is left
        // unchanged; it is reset when action 13 or 24 comes back in a group message.
        String con = user.getUserName() + "结束发言";
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingId(content.getMettingId());
        entity.setPresenter(content.getPresenter());
        entity.setMettingStartTime(content.getMettingStartTime());
        entity.setSubject(content.getSubject());
        Message message =
                MessageUtil.getVideoMessageP2PWithNoSubject(entity,
                        "18",
                        45, loginNo,
                        content.getPresenter(), Message.Type.headline, con, user);
        boolean sendMessage = xmppInteractor.sendMessage(message);
        if (sendMessage) {
            liveControllerView.loadingBtn(true);
        }

    }

    /**
     * Sends action 14 (invite) to `userNo`. After a successful send the target is marked
     * `BeInvited` in `content`'s list, and that list is stored on
     * `httpInteractor.getReqContent()`. Returns whether the send succeeded.
     */
    @Override
    public boolean invitToSpeakerByUserNo(String userNo) {
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingId(content.getMettingId());
        entity.setPresenter(content.getPresenter());
        entity.setSpeaker(content.getSpeaker());
        Message message = MessageUtil
                .getVideoMessageP2PSaveWithSubject(entity,
                        "14",
                        45,
                        content.getGroupId(),
                        userNo, Message.Type.headline, "邀请发言", user);
        boolean sendMessage = xmppInteractor.sendMessage(message);
        if (sendMessage) {
            List<LiveMeeting> members = content.getMemberList();
            for (int i = 0; i < members.size(); i++) {
                LiveMeeting liveMeeting = members.get(i);
                if (liveMeeting.getId().equals(userNo)) {
                    liveMeeting.setIdentityEnum(IdentityEnum.BeInvited);
                }
            }
            httpInteractor.getReqContent().setMemberList(members);

        }
        return sendMessage;
    }

    @Override
    public boolean cancelToSpeakerByUserNo(String userNo) {
        // Sends action 20 (invite cancelled) to `userNo`. After a successful send the target is
        // reset to `Attendee` and the dialog is redrawn. Returns whether the send succeeded.
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingId(content.getMettingId());
        entity.setPresenter(content.getPresenter());
        Message message =
                MessageUtil.getVideoMessageP2PSaveWithSubject(entity,
                        "20",
                        45, content.getGroupId(),
                        userNo, Message.Type.headline, "被取消邀请", user);
        boolean sendMessage = xmppInteractor.sendMessage(message);
        if (sendMessage) {
            List<LiveMeeting> members = content.getMemberList();
            for (int i = 0; i < members.size(); i++) {
                LiveMeeting liveMeeting = members.get(i);
                if (liveMeeting.getId().equals(userNo)) {
                    liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                }
            }
            httpInteractor.getReqContent().setMemberList(members);
            liveControllerView.refreshMettingDialog();
        }
        return sendMessage;
    }

    @Override
    public boolean presenterToSpeakerAgree(String speakerNo) {
        // Updates the local list before sending. The chosen member gets a spinner, any other
        // `Spokesman` becomes `Attendee`, and other applicants are counted. Example: A is
        // `Spokesman`, B is `Applicant` and chosen, C is `Applicant`. A becomes `Attendee`, B is
        // loading, and the count is 1.
        int raiseHandNum = 0;
        List<LiveMeeting> members = content.getMemberList();
        for (LiveMeeting member : members) {
            if (member.getId().equals(speakerNo)) {
                member.setLoading(true);
            } else if (member.getIdentityEnum() == IdentityEnum.Spokesman) {
                if (!member.getId().equals(speakerNo)) {
                    member.setIdentityEnum(IdentityEnum.Attendee);
                    member.setLoading(false);
                }

            } else if (member.getIdentityEnum() == IdentityEnum.Applicant) {
                if (!member.getId().equals(speakerNo)) {
                    member.setLoading(false);
                    raiseHandNum++;
                }
            }
        }
        liveControllerView.showCompereMember(raiseHandNum);
        liveControllerView.refreshMeetingDialog(content.getMemberList());
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingStartTime(content.getMettingStartTime());
        entity.setGroupId(content.getGroupId());
        entity.setMettingId(content.getMettingId());
        entity.setSpkMode(1);
        // Action 28 goes to the chosen member, whose handler makes them `Spokesman`. The layouts
        // change before the send, and the send result is only returned.
        Message message =
                MessageUtil.getVideoMessageP2PSaveWithSubject(entity,
                        "28",
                        45, loginNo,
                        speakerNo, Message.Type.headline, "", user);
        liveControllerView.showPresenterLayout(1, false);
        liveControllerView.dismissRaiseLayout();
        return xmppInteractor.sendMessage(message);
    }

    @Override
    public void defauseToBeSpeaker() {
        // Sends action 17 (invitee declines) to the presenter. The user name is read from the
        // database again rather than from `user`.
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingStartTime(content.getMettingStartTime());
        entity.setGroupId(content.getGroupId());
        entity.setMettingId(content.getMettingId());
        entity.setSpkMode(1);
        String userName =
                greenDaoManager.queryUserInfoByUserNo(mContext, loginNo)
                        .getUserName();
        Message message =
                MessageUtil.getVideoMessageP2PSaveWithSubject(entity,
                        "17",
                        45, loginNo,
                        content.getPresenter(), Message.Type.headline,
                        userName + "放弃发言", user);

        xmppInteractor.sendMessage(message);
    }

    @Override
    public void ensureToBeSpeakerP2P() {
        // The local role is set and the stream switched before sending action 15 to the presenter.
        // The speaker layout is shown whatever the send returns.
        setIdentityEnum(IdentityEnum.Spokesman);
        changeStreamNowId();
        MessageVideoEntity entity = new MessageVideoEntity();
        entity.setStatus(1);
        entity.setSubject(content.getSubject());
        entity.setMettingStartTime(content.getMettingStartTime());
        entity.setGroupId(content.getGroupId());
        entity.setMettingId(content.getMettingId());
        entity.setSpeaker(loginNo);
        entity.setPresenter(content.getPresenter());
        Message message =
                MessageUtil.getVideoMessageP2PSaveWithSubject(entity,
                        "15",
                        45, loginNo,
                        content.getPresenter(), Message.Type.headline, "接受邀请", user);

        xmppInteractor.sendMessage(message);
        liveControllerView.showSpeakerLayout();
    }

    /**
     * Picks the last stream whose id differs from the current one. Example: streams s1, s2, s3
     * with current s1 gives s3. If the list is empty or every id matches, the id becomes "". The
     * stream list must not be null.
     */
    private void changeStreamNowId() {
        String nowId = "";
        for (LiveStream liveStream : content.getLiveListStreams()) {
            if (!liveStream.getStreamId()
                    .equals(content.getNowStreamId())) {
                nowId = liveStream.getStreamId();
            }
        }
        content.setNowStreamId(nowId);
        liveControllerView.setNowStreamId(nowId);
    }

    @Override
    public void success(LiveMettingInfo liveMettingInfo, String tag) {
        TimberUtil.e("初始化返回结果", liveMettingInfo.toString());

        // `content` and `meetingId` are replaced for every tag before branching.
        content = liveMettingInfo;
        meetingId = liveMettingInfo.getMettingId();
        if (tag.equals("init")) {
            // Old message callbacks are removed before registering the group id, so re-running
            // "init" does not stack registrations.
            xmppInteractor.removeAllReceiveMessageCallBask();
            xmppInteractor.addReceiveMessageCallBack(liveMettingInfo.getGroupId());
            // Presenter is checked first, so a presenter who is also the speaker gets `Presenter`.
            // Both ids must be non-null for these `equals` calls.
            if (liveMettingInfo.getPresenter()
                    .equals(loginNo)) {
                // 设置为主持人
                identityEnum = IdentityEnum.Presenter;
            } else if (liveMettingInfo.getSpeaker()
                    .equals(loginNo)) {
                // 设置为发言人
                identityEnum = IdentityEnum.Spokesman;
            } else {
                // 直播间观众
                identityEnum = IdentityEnum.Attendee;
            }
            // Example: presenter "a" with speaker "a" gives false, speaker "b" gives true, and an
            // empty speaker gives false.
            if (StringUtils.isEmpty(liveMettingInfo.getSpeaker())) {
                hasSpoker = false;
            } else {
                hasSpoker = !liveMettingInfo.getPresenter().equals(liveMettingInfo.getSpeaker());
            }
            liveControllerView.setTitle(liveMettingInfo.getSubject());
            liveControllerView.setPresenterTitle(liveMettingInfo.getPresenterName());
            meetingState = liveMettingInfo.getStatus();
            // `changeContent` fills and returns the same object, replacing the server member list
            // with the merged group contacts.
            liveMettingInfo = changeContent(liveMettingInfo);
            content = liveMettingInfo;
            // After the merge the list holds every stored group contact, so a callback is
            // registered for each of them, not only for those present.
            for (int i = 0; i < content.getMemberList()
                    .size(); i++) {
                xmppInteractor.addReceiveMessageCallBack(content.getMemberList()
                        .get(i)
                        .getId());
            }
            initView(liveMettingInfo, identityEnum, hasSpoker);
        } else if (tag.equals("stop")) {
            // `meetingState` here is the value the listener set (3 or 4), not the status in the
            // response.
            liveMettingInfo = changeContent(liveMettingInfo);
            livePrepareView.stopMeetingView(meetingState, liveMettingInfo);
        }

    }

    private void initView(LiveMettingInfo liveMettingInfo,
                          IdentityEnum identityEnum,
                          boolean hasSpoker) {
        // Any status other than 1 to 4 leaves the view untouched.
        switch (meetingState) {
            case 1://直播开始
                livePrepareView.initViewStarted(liveMettingInfo, identityEnum, hasSpoker);
                break;
            case 2://直播准备
                livePrepareView.initViewReady(liveMettingInfo, identityEnum);
                break;
            case 3://直播取消
                livePrepareView.initCancel(liveMettingInfo);
                break;
            case 4://直播结束
                livePrepareView.initViewStop(liveMettingInfo);
                break;
        }
    }

    @Override
    public void failure(String tag) {
        // Every failure, whatever its tag, shows a toast and closes the activity.
        ToastUtil.toastAlerMessageCenter(mContext,
                R.string.live_info_get_fail,
                500);
        ((LiveActivity) mContext).finish();
    }

    private LiveMettingInfo changeContent(LiveMettingInfo content) {
        List<LiveMeeting> listMeetings = content.getMemberList();
        String groupId = content.getGroupId();
        int particitipant_type;
        // The group id prefix selects the participant type used for both lookups: "third" gives
        // 11, "dis" gives 9, and anything else gives 8. For example, "dis42" gives 9. The group
        // must exist in the database, since its name is read right away.
        if (groupId.startsWith("third")) {
            particitipant_type = 11;
        } else if (groupId.startsWith("dis")) {
            particitipant_type = 9;
        } else {
            particitipant_type = 8;
        }

        ContactGroup contactGroup =
                greenDaoManager.getGroupBeanById(mContext, groupId, particitipant_type);

        List<User> mTempList =
                greenDaoManager.queryUsersByGroupName(mContext,
                        contactGroup.getGroupName(),
                        particitipant_type);

        List<LiveMeeting> groupList = new ArrayList<LiveMeeting>();
        if (mTempList != null) {
            for (int i = 0; i < mTempList.size(); i++) {
                User userBean = mTempList.get(i);
                // One entry is built per stored group user. It is marked in the meeting, with its
                // enter time, when its id appears in the server list; members absent from the
                // group are dropped.
                LiveMeeting newMeeting = new LiveMeeting();
                newMeeting.setInMetting(false);
                newMeeting.setGender(userBean.getGender());
                newMeeting.setHeadUri(userBean.getHeadUrl());
                newMeeting.setName(userBean.getUserName());
                newMeeting.setId(userBean.getUserNo());
                if (listMeetings != null) {
                    for (int j = 0; j < listMeetings.size(); j++) {
                        LiveMeeting liveMeeting = listMeetings.get(j);
                        if (newMeeting.getId()
                                .equals(liveMeeting.getId())) {
                            newMeeting.setInMetting(true);
                            newMeeting.setEnterTime(liveMeeting.getEnterTime());
                        }
                    }
                    // Role priority is `Presenter`, then `Spokesman`, then `MySelf` for the local
                    // user, then `Attendee`. With no server list, every entry is `Attendee`.
                    if (newMeeting.getId()
                            .equals(content.getPresenter())) {
                        newMeeting.setIdentityEnum(IdentityEnum.Presenter);
                    } else if (newMeeting.getId()
                            .equals(content.getSpeaker())) {
                        newMeeting.setIdentityEnum(IdentityEnum.Spokesman);
                    } else if (newMeeting.getId()
                            .equals(loginNo)) {
                        newMeeting.setIdentityEnum(IdentityEnum.MySelf);
                    } else {
                        newMeeting.setIdentityEnum(IdentityEnum.Attendee);
                    }
                    groupList.add(newMeeting);
                } else {
                    newMeeting.setIdentityEnum(IdentityEnum.Attendee);
                    groupList.add(newMeeting);
                }

            }
        }
        // The server list is cleared and refilled rather than replaced, so any other holder of
        // that list instance sees the merged members. If it was null, the new list is used.
        if (listMeetings != null) {
            listMeetings.clear();
        }
        if (listMeetings != null) {
            listMeetings.addAll(groupList);
        } else {
            listMeetings = groupList;
        }
        content.setMemberList(listMeetings);
        return content;
    }

    @Override
    public void changeSpeaker(IdentityEnum identityEnum, String id) {
        // Switches to another stream first, so `stopSpoker` and the presenter layout get the new
        // current id along with the caller's identity and `id`.
        changeStreamNowId();
        liveControllerView.stopSpoker(identityEnum,
                content.getNowStreamId(), id);
        liveControllerView.showPresenterLayout(1, true);

    }
}
