/*
 * Declares the XMPP chat contract for the live module. It covers sending raw or group messages,
 * images and live resource ids, creating the meeting room and changing subjects. Incoming group,
 * point-to-point, recall, subject and presence events come back through `ReceiverMsgListener`.
 * Pages register listeners and named callbacks through the add methods and remove them through the
 * matching remove methods when they leave.
 */
package com.mirotix.ynmessager.module.live.interactor;

import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.smack.ReqIQResult;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * 业务逻辑  接口
 */
public interface XMPPInteractor {

    /**
     *消息获取成功
     */
    interface ReceiverMsgListener {

        /**
         * 接收到群聊消息
         * 识别消息类型 是否是图片，也是是网址
         */
        void receiverMsg(GroupChatMsgEntity message);

        /**
         * 接收到图片，由于图片时分两段传输的，故在CHAT_SESSION_HTTP_URL消息到来时接收到图片消息
         */
        void receiverMsgImage(GroupChatMsgEntity message);

        /**
         * 下载文件完成
         * 对于文件消息，需要下载完成后才能进行保存，否则无法保存正确的文件地址。因此在文件下载完成后调用handler。主要为语音消息服务。
         */
        void receiverMsgImageDone(Message message);

        /**
         * 下载文件失败
         */
        void receiverMsgImageFail(GroupChatMsgEntity message);

        /**
         * 收到单点消息
         * @param message
         */
        void receiveP2pMsg(P2PChatMsgEntity message);

        /**
         * 目前发现没用
         * @param packet
         */
        void receiver(ReqIQResult packet);

        /**
         * 目前发现没用
         */
        void receiverFailed();

        /**
         * 接受主题变动
         */
        void receiveSubjects(Packet packet);

        /**
         * 收到撤回消息
         */
        void receiveRevocationMsg(Revocation data);

        /**
         * 接收状态
         */
        void receivePresence(Presence presence);
    }

    /**
     * 发送消息的管理类
     *
     * @param message
     * @return
     */
    boolean sendMessage(Message message);

    /**
     *  发送群聊消息
     */
    boolean sendMsg(GroupChatMsgEntity msg);

    /**
     * 改变所有页面的主题
     */
    void changeSubjects();

    /**
     * 创建会议室
     */
    void sendIqCreateRoom();

    /**
     * 发送直播资源id
     */
    void sendLiveResource();

    /**
     * 发送图片
     */
    void sendImages(List<String> imgUrl);

    /**
     *  添加页面接受消息回调
     */
    void addReceiverMsgListener(ReceiverMsgListener receiverMsgListener);

    /**
     *退出时移除回调
     */
    void removeReceiveMsgListener();

    /**
     * 添加 页面 接受消息回调
     * @param callBackName
     */
    void addReceiveMessageCallBack(String callBackName);

    /**
     *  移除 回调方法
     */
    void removeReceiveMessageCallBack(String callback);

    /**
     * Unlike `removeReceiveMessageCallBack`, this takes no callback name.
     */
    void removeAllReceiveMessageCallBask();



}
