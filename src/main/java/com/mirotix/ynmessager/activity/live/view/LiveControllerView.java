/*
 * Declares the callbacks a live-meeting screen offers to whatever drives it. They cover changing
 * or stopping a speaker, the presenter title, and incoming, revoked and sent chat messages with
 * their send result. They also cover the member dialog, the presenter, speaker, attendee and
 * raise-hand layouts, invitations, the volume meter and its level image, the stream list and
 * screen orientation. Only the method set is defined here, with no behavior.
 */
package com.mirotix.ynmessager.activity.live.view;

import android.content.Intent;

import com.mirotix.ynmessager.activity.live.item.LiveStream;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.bean.offline.Revocation;

import java.util.List;

public interface LiveControllerView {

    void stopSpoker(IdentityEnum identityEnum, String userId,String streamId);

    void changeSpoker(IdentityEnum identityEnum, String userId);

    void setPresenterTitle(String title);

    void startUpdateMeetingActivity(Intent intent);

    void showCompereMember(int identity);

    void clickRefresh(boolean isCLick, int count);

    void finish();

    void showMsg(GroupChatMsgEntity groupChatMsgEntity);

    void showRevocationMsg(Revocation chatEntity);

    void sendMsgSuccess(GroupChatMsgEntity chatEntity);

    void sendMsgFailed(GroupChatMsgEntity chatEntity);

    void showMeetingDialog();

    /**
     * Takes no data, unlike the overload below, which passes a replacement member list.
     */
    void refreshMettingDialog();

    void refreshMeetingDialog(List<LiveMeeting> liveMeetings);

    void showSpeakerLayout();

    void showPresenterLayout(int alreadcySpeeker, boolean isFull);

    void dismissRaiseLayout();

    void changeRaiseLayout(IdentityEnum identityEnum);

    void setTitle(String title);

    void showAttendeeLayout(int alreadcySpeeker);

    void checkVolume();

    void stopCheckVolume();

    void setVolumeLevelImage(int drawableLevel);

    void changeScreenOrientation(int requestedOrientation);

    void showInviteDialog(String userId);

    void hideInviteDialog();

    void updateStreams(List<LiveStream> list);

    void showRaiseLayout(int alreadcySpeeker);

    void setNowStreamId(String streamId);

    void loadingBtn(boolean loadingAgree);
}
