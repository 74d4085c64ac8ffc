/*
 * Connects the live controller view with two interactors. To send a message, the controller
 * interactor builds a group chat message, the XMPP interactor sends it, and the result is written
 * onto the message before the view is told. The class also listens for volume levels and passes
 * each one to the view.
 */
package com.mirotix.ynmessager.activity.live.presenter;

import com.mirotix.ynmessager.activity.live.interactor.ControllerInteractor;
import com.mirotix.ynmessager.activity.live.interactor.XMPPInteractor;
import com.mirotix.ynmessager.activity.live.view.LiveControllerView;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;

public class ControllerPresenterImpl implements ControllerPresenter, ControllerInteractor.VolumeLevelListener {
    private LiveControllerView liveControllerView;
    private ControllerInteractor iControllerInteractor;
    /**
     * This is stored at construction, but startCheckVolume tests its own parameter, not this
     * field.
     */
    private IdentityEnum identityEnum;
    private XMPPInteractor xmppInteractor;

    public ControllerPresenterImpl(LiveControllerView liveControllerView, ControllerInteractor iControllerInteractor, XMPPInteractor xmppInteractor, IdentityEnum identityEnum) {
        this.liveControllerView = liveControllerView;
        this.iControllerInteractor = iControllerInteractor;
        this.identityEnum = identityEnum;
        this.xmppInteractor = xmppInteractor;
        initData();
    }

    private void initData() {

    }

    @Override
    public void startCheckVolume(IdentityEnum identityEnum) {
        if (identityEnum == IdentityEnum.Presenter || identityEnum == IdentityEnum.Spokesman) {
        }
    }

    @Override
    public void stopCheckVolume() {
    }

    @Override
    public void clickSendMsg(String meeetingId, String contString, int chatType) {
        // Empty text returns before any message is built or the view is told. A null string throws
        // here, because isEmpty is called on it.
        if (contString.isEmpty()) {
            return;
        }
        GroupChatMsgEntity sendMsg = iControllerInteractor.packageMsg(meeetingId, contString, chatType);
        boolean b = xmppInteractor.sendMsg(sendMsg);
        // The success flag is inverted: a send that returns true stores 0, and a failed send
        // stores 1.
        if (b) {
            sendMsg.setIsSuccess(0);
            liveControllerView.sendMsgSuccess(sendMsg);
        } else {
            sendMsg.setIsSuccess(1);
            liveControllerView.sendMsgFailed(sendMsg);
        }
    }

    /**
     * The level goes to the view unchanged, with no scaling or range check.
     */
    @Override
    public void volumeLevel(int level) {
        liveControllerView.setVolumeLevelImage(level);
    }
}
