/*
 * Callback contract for the live meeting screen, called by the code that runs the meeting to
 * update it. It covers the IM registration result; sending, resending, receiving and revoking chat
 * messages (GroupChatMsgEntity, plus a Smack Message for a finished image download); raise-hand,
 * presenter, attendee and speaker layouts keyed by IdentityEnum and stream id; and a volume
 * indicator that is started, updated with a level and stopped. It also covers member counts, the
 * meeting and invite dialogs, the title, orientation and finishing the screen. The interface
 * itself declares no call order.
 */
package com.mirotix.ynmessager.module.live.view;

import android.content.Intent;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.bean.offline.Revocation;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

public interface LiveControllerView {
    void  imRegisterSuccess();


    void startUpdateMeetingActivity(Intent intent);

    void imRegisterFailer(String message);

    void dismissRaiseLayout() ;

    void finish();

    void sendFailMsgFailed(GroupChatMsgEntity groupChatMsgEntity);

    void showRaiseLayout(int raiseSize);

    void changeRaiseLayout(IdentityEnum identity);

    void sendFailMsgSuccess(GroupChatMsgEntity groupChatMsgEntity);

    void stopSpoker(IdentityEnum identity, String mStreamId);

    void changeSpoker(IdentityEnum identity, String mStreamId);

    void changeScreenOrientation(int screenOrientation) ;

    void setVolumeLevelImage(int nowVolumeLevel) ;

    void stopCheckVolume() ;

    void setNowStreamId(String mStreamId);

    void checkVolume();

    void showCompereMember(List<LiveMeeting> members,boolean isSpeaker);

    void sendMsgFailed(GroupChatMsgEntity tempMsg);

    void showPresenterLayout(int raiseSize,boolean isSpeaker);

    void refreshMettingDialog();

    void showMsg(GroupChatMsgEntity handlerObject);

    void showrMsgImageFail(GroupChatMsgEntity handlerObject);

    void sendMsgSuccess(GroupChatMsgEntity tempMsg);

    void showrMsgImage(GroupChatMsgEntity handlerObject);

    void personInOut(String content);

    void recycleView();

    void showMsgImageDone(Message openFileMessage);

    void loadingBtn(boolean isClick);

    void showMemberCount(int online, int total);

    void showAttendeeLayout(int raiseSize);

    void refreshMeetingDialog(List<LiveMeeting> mLiveMeetings);

    void clickRefresh(boolean isReflush,int isScroll);

    void showMeetingDialog() ;

    void showInviteDialog();

    void hideInviteDialog();

    void setTitle(String mTitle) ;

    void showSpeakerLayout();

    void showInvited(int selectSize);

    void hideMettingDialog();

    void showRevocationMsg(Revocation revocation);

}
