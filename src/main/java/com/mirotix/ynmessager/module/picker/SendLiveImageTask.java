/*
 * Sends a batch of local images as XMPP group-chat messages on a background thread in two passes.
 * The first pass builds one image entity, body and Message per path and reports each through
 * onBeforeEachSend before any upload starts. The second pass uploads each file with the meeting id
 * and token, rewrites the body with the returned key and a fresh tag, and sends it through the
 * connection manager. Failures are reported per image and skipped. The listener and any resend
 * packet id must be set before execute, since doInBackground reads them.
 */
package com.mirotix.ynmessager.module.picker;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.imgpicker.ImageFile;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageImageEntity;
import com.mirotix.ynmessager.module.live.xmpp.LiveConnectionManager;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.TimberUtil;

import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;

public class SendLiveImageTask extends AsyncTask<List<String>, Integer, Void> {

    private LiveConnectionManager mXmppManager;//链接
    private SendingListener mSendImageListener;//发送状态监听
    private String mTag = getClass().getSimpleName();
    /**
     * When non-empty, every message this task builds reuses this packet id.
     */
    private String reSendPacketId = null;
    /**
     * Only copied into the body's msgType and passed to the callbacks; the packet type is always
     * groupchat.
     */
    private int mChatType;//单聊还是群聊
    private String mReceiverUser;
    private AppController mApplication;
    private String mettingId;
    private String  token;

    public  SendLiveImageTask(LiveConnectionManager xmppManager, int chatType, String receiverUser,String mettingId,String token){
        mApplication = AppController.getInstance();
        this.mXmppManager = xmppManager;
        this.mChatType = chatType;
        this.mReceiverUser = receiverUser;
        this.mettingId = mettingId;
        this.token = token;
    }


    @Override
    protected Void doInBackground(List<String>... lists) {

        String mFromUser = mApplication.mSelfUser.getUserNo();
        List<String> imagePaths = lists[0];
        // The three arrays are indexed in step with imagePaths, so index i ties a path to its
        // entity, body and Message across both passes.
        int size = imagePaths.size();
        //单个图片消息对象
        MessageImageEntity[] messageImageEntitys = new MessageImageEntity[size];
        //单个消息里面有 1个或多个 路径的 图片对象
        MessageBodyEntity[] messageBodyEntitys = new MessageBodyEntity[size];
        //单个xmpp消息包对象
        Message[] xmppMsgs = new Message[size];
        //1，组装消息包
        for (int i = 0; i < size; i++) {
            //sdcard
            String sdcardPath = imagePaths.get(i);
            //图片文件对象
            ImageFile imageFile = new ImageFile(sdcardPath);
            //图片消息
            messageImageEntitys[i] = new MessageImageEntity();
            messageImageEntitys[i].setSdcardPath(sdcardPath);
            messageImageEntitys[i].setSize(String.valueOf(imageFile.length()));

            //消息实体对象
            messageBodyEntitys[i] = new MessageBodyEntity();
            messageBodyEntitys[i].getImages().add(messageImageEntitys[i]);
            messageBodyEntitys[i].setSendName(mApplication.mSelfUser.getUserName());
            messageBodyEntitys[i].setMsgType(mChatType);
            // Placeholder tag; the second pass replaces it with the generated file tag once the
            // upload succeeds.
            messageBodyEntitys[i].setContent("<img key=\"\">");

            //xmpp包
            xmppMsgs[i] = new Message();
            // A resend id set through setResendChatBeanPacketId is applied to all messages in this
            // batch, not just the first.
            if (reSendPacketId != null && !reSendPacketId.isEmpty())
                xmppMsgs[i].setPacketID(reSendPacketId);
            xmppMsgs[i].setBody(JSON.toJSONString(messageBodyEntitys[i]));
            xmppMsgs[i].setFrom(JIDUtil.getLiveIqByAcount(mFromUser));
            //群聊消息
            xmppMsgs[i].setType(Message.Type.groupchat);
            xmppMsgs[i].setTo(JIDUtil.getLiveSendTo(mReceiverUser));
            xmppMsgs[i].setSubject(messageBodyEntitys[i].getContent());

            //取出图片执行发送
            int mSendType = 1;
            // Called for every image before any upload starts, so the caller can show pending
            // messages; it runs on the worker thread.
            if (mSendImageListener != null)
                mSendImageListener.onBeforeEachSend(mSendType, xmppMsgs[i], mChatType);
        }

        //2，上传图片
        for (int i = 0; i < size; i++) {
            // Blocking upload; the result holds the server key at index 0 and the file name at
            // index 1.
            String[] uploadfileInfo = FileUtil.uploadLiveFile(imagePaths.get(i),mettingId,token);

            int mSendType = 1;

            //uploadName [0]:imageKey, [1]:imageName
            if (uploadfileInfo == null) {
                if (mSendImageListener != null)
                    mSendImageListener.onFailedSend(mSendType, xmppMsgs[i], mChatType);
                continue;
            } else if (uploadfileInfo[0] == null) {
                if (mSendImageListener != null)
                    mSendImageListener.onFailedSend(mSendType, xmppMsgs[i], mChatType);
                continue;
            } else if (uploadfileInfo[0].equals("upload_failed")) {
                if (mSendImageListener != null)
                    mSendImageListener.onFailedSend(mSendType, xmppMsgs[i], mChatType);
                continue;
            }
            //图片消息key,发送的消息标签key （文件与消息进行关联的标识）
            String fileTag = UUID.randomUUID().toString(); //本地随机生成标识，用于文件体和消息的关联
            messageImageEntitys[i].setFileId(fileTag);

            //uploadName 0: imageKey
            messageImageEntitys[i].setKey(uploadfileInfo[0]);
            //uploadName 1：imageName
            messageImageEntitys[i].setName(uploadfileInfo[1]);
            // The server key also serves as the download URL.
            messageImageEntitys[i].setDownloadUrl(uploadfileInfo[0]);

            // Clearing and re-adding keeps exactly one image per body, even though the same entity
            // was already added in the first pass.
            messageBodyEntitys[i].getImages().clear();
            messageBodyEntitys[i].getImages().add(messageImageEntitys[i]);
            //图片内容处理
            messageBodyEntitys[i].setContent("<img key=\"" + fileTag + "\">");
            messageBodyEntitys[i].setResource("Msg_Phone");
            //xmpp
            xmppMsgs[i].setBody(null); //先设置为null,再填上新的
            xmppMsgs[i].setBody(JSON.toJSONString(messageBodyEntitys[i]));
            xmppMsgs[i].setSubject(messageBodyEntitys[i].getContent());

            // onEachDone fires before the packet is sent, so a send failure can still follow it
            // with onFailedSend for the same message.
            if (mSendImageListener != null)
                mSendImageListener.onEachDone(mSendType, xmppMsgs[i], mChatType);
            boolean sendResult = mXmppManager.sendPacket(xmppMsgs[i]);
            TimberUtil.i(mTag, "发送图片" + xmppMsgs[i].toXML() + "发送状态" + sendResult);
            if (!sendResult && mSendImageListener != null) {

                mSendImageListener.onFailedSend(mSendType, xmppMsgs[i], mChatType);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Runs on the main thread after every image was tried, whether or not any failed; the
        // listener is then released by the task.
        super.onPostExecute(v);
        if (mSendImageListener != null)
            mSendImageListener.onAllDone();
        mSendImageListener = null;
        System.gc();
    }

    /**
     * @method setSendImageListener
     * @description 发送图片状态监听
     */
    public void setSendImageListener(SendingListener listener) {
        this.mSendImageListener = listener;
    }

    /**
     * @method setResendChatBeanPacketId
     * @description 重发的xmpp包id
     */
    public void setResendChatBeanPacketId(String packetId) {
        TimberUtil.i(mTag, "重新发送图片：" + packetId);
        reSendPacketId = packetId;
    }

}
