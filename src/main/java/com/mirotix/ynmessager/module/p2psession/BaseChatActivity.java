package com.mirotix.ynmessager.module.p2psession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.ait.AitManager;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageImageEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.picker.SendingListener;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;
import com.mirotix.ynmessager.smack.ReqIQ;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.ImageUtil;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.NetWorkUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.face.FaceRelativeLayout;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The base of the chat screens (group, discussion group, project team): the chat's id, the XMPP
 * connection, the @ mentions of the text box and the listener the sending of pictures and files
 * reports to. It revokes a message (ReqIQ com:mirotix:chathistory, action 5; the answer comes to
 * the screen's callback of that namespace) and carries out the input panel's other buttons:
 * pictures and files are uploaded and sent.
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

    /** The listener of sending voice; null: the one of pictures and files. */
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
        onPicked(requestCode, resultCode, data);
    }

    // The input panel's buttons: pictures (the picker, or a photo) and files are uploaded to the
    // server's file service and sent as the message body's images or files.

    private static final int REQUEST_PICK_IMAGE = 0x21;
    private static final int REQUEST_PICK_FILE = 0x22;
    /** The photo being taken (ImageUtil.takePhoto). */
    private String mPhotoPath;

    @Override
    public void onSendImageClick() {
        Matisse.from(this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF), true)
                .maxSelectable(9).forResult(REQUEST_PICK_IMAGE);
    }

    @Override
    public void onSendCameraImageClick() {
        mPhotoPath = ImageUtil.takePhoto(this);
    }

    @Override
    public void onSendFileClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_FILE);
    }

    /** A voice message the input panel recorded is sent. */
    @Override
    public void onVoiceRecorded(String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        sendAttachments(paths, 3);
    }

    /** The pictures or the file picked, or the photo taken, are sent. */
    private void onPicked(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> paths = new ArrayList<>();
        if (requestCode == ImageUtil.REQUEST_TAKE_PHOTO && !TextUtils.isEmpty(mPhotoPath)) {
            paths.add(mPhotoPath);
        } else if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_PICK_FILE) {
            List<Uri> uris = new ArrayList<>();
            if (requestCode == REQUEST_PICK_FILE) {
                if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
            } else {
                uris = Matisse.obtainResult(data);
            }
            for (Uri uri : uris) {
                String path = localPath(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        } else {
            return;
        }
        sendAttachments(paths, requestCode == REQUEST_PICK_FILE ? 2 : 1);
    }

    /** A file: URI's path; other URIs are copied into the app's files under their display name. */
    private String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            TimberUtil.w(mTag, "no name for " + uri);
        }
        File copy = new File(FileUtil.getFilePath(name));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            TimberUtil.e(mTag, "not read: " + uri + " " + e);
            return null;
        }
    }

    /**
     * Sends each picture (msgType 1), file (2) or voice message (3: a file of a body of msgType 25,
     * through the voice listener) as a group message of its own, on a worker thread:
     * mSendingListener sees each packet before its upload (onBeforeEachSend, its subject the text
     * of the recent chats), after it (onEachDone, the body then holding the file id), and a failed
     * upload or send (onFailedSend); onAllDone comes on the main thread.
     */
    protected void sendAttachments(final List<String> paths, final int msgType) {
        final String myUserNo = LastLoginUserSP.getLoginUserNo(this);
        final String myName = mApplication.mSelfUser != null ? mApplication.mSelfUser.getUserName() : LastLoginUserSP.getLoginName(this);
        final int chatType = mXmppConnManager.getGroupChatType(mChatUserNum);
        SendingListener voiceListener = msgType == 3 ? initVoiceSendingListener() : null;
        final SendingListener listener = voiceListener != null ? voiceListener : mSendingListener;
        new Thread(() -> {
            for (String path : paths) {
                File file = new File(path);
                MessageImageEntity item = new MessageImageEntity();
                item.setSdcardPath(path);
                item.setName(file.getName());
                item.setSize(String.valueOf(file.length()));
                MessageBodyEntity body = new MessageBodyEntity();
                (msgType == 1 ? body.getImages() : body.getFiles()).add(item);
                body.setSendName(myName);
                body.setMsgType(msgType == 3 ? 25 : 2);
                body.setContent(msgType == 1 ? "<img key=\"\">" : msgType == 2 ? file.getName() : "");
                Message message = new Message();
                message.setType(Message.Type.groupchat);
                message.setFrom(JIDUtil.getJIDByAccount(myUserNo));
                message.setTo(JIDUtil.getGroupJIDByAccount(mChatUserNum));
                message.setBody(JSON.toJSONString(body));
                message.setSubject(MessagePacketListenerImpl.getShowContent(body));
                listener.onBeforeEachSend(msgType, message, chatType);

                String[] uploaded = FileUtil.uploadTransFile(MessageFormat.format(URLs.TRANS_UPLOAD_FILE,
                        FileUtil.getSendFileToken(), Uri.encode(file.getName()), myUserNo), file);
                if (uploaded[0] == null || "upload_failed".equals(uploaded[0])) {
                    listener.onFailedSend(msgType, message, chatType);
                    continue;
                }
                String tag = UUID.randomUUID().toString();
                item.setFileId(tag);
                item.setKey(uploaded[0]);
                item.setDownloadUrl(uploaded[0]);
                if (msgType == 1) {
                    body.setContent("<img key=\"" + tag + "\">");
                }
                body.setResource("Msg_Phone");
                message.setBody(JSON.toJSONString(body));
                listener.onEachDone(msgType, message, chatType);
                if (!mXmppConnManager.sendPacket(message)) {
                    listener.onFailedSend(msgType, message, chatType);
                }
            }
            runOnUiThread(listener::onAllDone);
        }, "send-attachments").start();
    }
}
