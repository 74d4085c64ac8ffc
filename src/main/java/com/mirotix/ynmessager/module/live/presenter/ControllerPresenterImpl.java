/*
 * Sends group chat messages for the live controller view. The controller interactor packages the
 * text into an entity, the XMPP interactor sends it, and the result is written onto the entity
 * before the view gets a success or failure callback. Resending a failed entity follows the same
 * path but reports through separate view callbacks. As the interactor's volume listener, the
 * presenter passes each level it receives straight to the view's volume image.
 */
package com.mirotix.ynmessager.module.live.presenter;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.module.live.interactor.ControllerInteractor;
import com.mirotix.ynmessager.module.live.interactor.XMPPInteractor;
import com.mirotix.ynmessager.module.live.view.LiveControllerView;

public class ControllerPresenterImpl implements ControllerPresenter,ControllerInteractor.VolumeLevelListener{
    private LiveControllerView liveControllerView;
    private ControllerInteractor iControllerInteractor;
    private IdentityEnum identityEnum;
    private XMPPInteractor xmppInteractor;
    public ControllerPresenterImpl(LiveControllerView liveControllerView,ControllerInteractor iControllerInteractor,
                                   XMPPInteractor xmppInteractor,IdentityEnum meetingIdentity){
        this.liveControllerView=liveControllerView;
        this.iControllerInteractor=iControllerInteractor;
        this.identityEnum=meetingIdentity;
        this.xmppInteractor=xmppInteractor;
        initData();
    }

    private void initData(){

    }

    @Override
    public void startCheckVolume(IdentityEnum meetingIdentity) {
        if(meetingIdentity!=IdentityEnum.Presenter){
            if(meetingIdentity== IdentityEnum.Spokesman){
            }
        }
    }
    @Override
    public void stopCheckVolume() {
    }
    @Override
    public void clickSendMsg(String groupJid,String msg,int msgType) {
        // Empty text returns before packaging, so nothing is sent and the view gets no callback;
        // msg must not be null, since isEmpty is called on it.
        if(msg.isEmpty()){
            return;
        }
        GroupChatMsgEntity entity = iControllerInteractor.packageMsg(groupJid, msg, msgType);
        if(xmppInteractor.sendMsg(entity)){
            // The success flag is 0 for a sent message and 1, in the else branch, for a failed
            // one.
            entity.setIsSuccess(0);
            liveControllerView.sendMsgSuccess(entity);
        }else{
            entity.setIsSuccess(1);
            liveControllerView.sendMsgFailed(entity);
        }
    }
    @Override
    public void sendFailMsg(GroupChatMsgEntity chatMsgEntity) {
        // The same entity is sent again, so its flag is overwritten with this attempt's result
        // rather than kept from the failed send.
        if(xmppInteractor.sendMsg(chatMsgEntity)){
            chatMsgEntity.setIsSuccess(0);
            liveControllerView.sendFailMsgSuccess(chatMsgEntity);
        }else{
            chatMsgEntity.setIsSuccess(1);
            liveControllerView.sendFailMsgFailed(chatMsgEntity);
        }
    }
    @Override
    public void volumeLevel(int value) {
        liveControllerView.setVolumeLevelImage(value);
    }
}
