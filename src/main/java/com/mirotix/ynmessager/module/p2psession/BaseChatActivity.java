package com.mirotix.ynmessager.module.p2psession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.ait.AitManager;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.picker.SendingListener;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.ReqIQ;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.NetWorkUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.view.face.FaceRelativeLayout;

import org.jivesoftware.smack.packet.IQ;

/**
 * The base of the chat screens (group, discussion group, project team): the chat's id, the XMPP
 * connection, the @ mentions of the text box and the listener the sending of pictures and files
 * reports to. It revokes a message (ReqIQ com:mirotix:chathistory, action 5; the answer comes to
 * the screen's callback of that namespace) and carries out the input panel's other buttons.
 * <p>
 * onCreate fills AppController.mSelfUser with the logged-in user when it is not set.
 */
public abstract class BaseChatActivity extends BaseActivity implements FaceRelativeLayout.OtherButtonsClickListener {

    /** The namespace of the history and revoke requests. */
    protected static final String NS_CHAT_HISTORY = "com:mirotix:chathistory";
    /** The action of a revoke request. */
    private static final int ACTION_REVOKE = 5;

    /** The chat's id: the group's id (its groupName). */
    protected String mChatUserNum;
    protected XmppConnectionManager mXmppConnManager;
    /** The @ mentions of the text box; made by the screen. */
    protected AitManager aitManager;
    /** The place in the list of the last message that mentions the user. */
    protected int ait_position;
    /** Told how sending pictures and files goes (initSendingListener). */
    protected SendingListener mSendingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mXmppConnManager = XmppConnectionManager.getInstance();
        ensureSelfUser();
        mSendingListener = initSendingListener();
    }

    /** The listener of sending pictures and files. */
    protected abstract SendingListener initSendingListener();

    /**
     * The listener of sending voice. Nothing asks for it yet: the input panel has no voice
     * recorder (FaceRelativeLayout.isVoiceFragmentRecording).
     */
    protected SendingListener initVoiceSendingListener() {
        return null;
    }

    /** Fills AppController.mSelfUser from the contacts, or the saved login, when it is not set. */
    private void ensureSelfUser() {
        if (mApplication == null || mApplication.mSelfUser != null) {
            return;
        }
        LastLoginUserSP lastUser = LastLoginUserSP.getInstance(this);
        String account = lastUser.getUserAccount();
        User self = TextUtils.isEmpty(account) ? null
                : GreenDaoManager.getInstance(this).queryUserInfoByUserNo(this, account);
        if (self == null) {
            self = new User();
            self.setUserNo(account);
            self.setUserName(lastUser.getUserName());
        }
        mApplication.mSelfUser = self;
    }

    /**
     * Asks the server to revoke an own message of this chat: ReqIQ (set) to admin@&lt;service&gt;,
     * com:mirotix:chathistory action 5, params {chatId, chatType, msgId}. The chat type is the
     * chat's by the contacts: 2 group, 3 discussion group, 100 project team. Without a network it
     * is not sent and the revoke-failed toast shows.
     *
     * @param me       the user (null: the logged-in one)
     * @param packetId the message's packet id
     * @param time     the message's time (epoch milliseconds), for the log
     */
    public void sendRevacationIq(User me, String packetId, String time) {
        String myUserNo = me != null && me.getUserNo() != null ? me.getUserNo()
                : (mApplication != null && mApplication.mSelfUser != null ? mApplication.mSelfUser.getUserNo()
                : LastLoginUserSP.getInstance(this).getUserAccount());
        Revocation revocation = new Revocation(mChatUserNum, mXmppConnManager.getGroupChatType(mChatUserNum), packetId);
        ReqIQ reqIQ = new ReqIQ();
        reqIQ.setType(IQ.Type.SET);
        reqIQ.setFrom(JIDUtil.getJIDByAccount(myUserNo));
        reqIQ.setTo("admin" + "@" + mXmppConnManager.getServiceName());
        reqIQ.setNameSpace(NS_CHAT_HISTORY);
        reqIQ.setAction(ACTION_REVOKE);
        reqIQ.setParamsJson(JSON.toJSONString(revocation));
        boolean sent = NetWorkUtil.isNetworkAvailable(this) && mXmppConnManager.sendPacket(reqIQ);
        TimberUtil.i(mTag, "撤回 " + packetId + " (" + time + "): " + sent + " " + reqIQ.toXML());
        if (!sent) {
            showToast(R.string.main_revacation_fail);
        }
    }

    /** A short message in the middle of the screen. */
    public void showToast(int resId) {
        ToastOldUtil.toastAlerMessageCenter(this, resId, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member picker of an @.
        if (aitManager != null) {
            aitManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The input panel's buttons: sending pictures, photos and files needs a file upload service,
    // which the server does not offer yet.

    @Override
    public void onSendImageClick() {
        showToast(R.string.chat_send_file_unsupported);
    }

    @Override
    public void onSendCameraImageClick() {
        showToast(R.string.chat_send_file_unsupported);
    }

    @Override
    public void onSendFileClick() {
        showToast(R.string.chat_send_file_unsupported);
    }
}
