/*
 * Builds Smack XMPP Message stanzas that carry a MessageVideoEntity as JSON. Every builder follows
 * one path: it stamps the caller's video entity with client 2 and the given action, wraps it with
 * sender name, message type and content in a MessageBodyEntity, serializes that with fastjson as
 * the body, resolves sender and recipient addresses through JIDUtil, attaches a msgSaveWay
 * extension, logs the full XML and returns the message without sending it. Builders differ in the
 * addressing helpers, in which argument fills the content field and in the msgSaveWay value;
 * startVideo also adds a subject and a recipient-list extension.
 */
package com.mirotix.ynmessager.util;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.greendao.entity.User;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

public class MessageUtil {

    /**
     * 发送群视频邀请
     *
     * @return 返回转换后的消息
     */
    public static Message getVideoMessageWithSubjectOffline(MessageVideoEntity videoIq, String key, int msgType, String sendAccount, String reviceGroupAccount, Message.Type type, String content, User user) {
        // Group variant: the sender address comes from getJIDByAccount and the recipient from
        // getGroupJIDByAccount, and the content field takes the content argument unchanged.
        Message message = new Message();

        MessageBodyEntity bodyEntity = new MessageBodyEntity();
        // These setters write into the caller's own videoIq, so the object passed in keeps client
        // 2 and this action after the call returns; every builder here does the same.
        videoIq.setClient(2);
        videoIq.setAction(key);

        bodyEntity.setVideo(videoIq);
        // A null user is accepted and yields an empty sender name instead of an exception, in this
        // and every other builder.
        bodyEntity.setSendName(user != null ? user.getUserName() : "");
        bodyEntity.setMsgType(msgType);
        bodyEntity.setContent(content);

        // The body is a snapshot taken at this point, so the video fields must already be set
        // above; changes made to videoIq or bodyEntity after this line do not reach the stanza.
        message.setBody(JSON.toJSONString(bodyEntity));
        message.setFrom(JIDUtil.getJIDByAccount(sendAccount));
        message.setType(type);
        message.setTo(JIDUtil.getGroupJIDByAccount(reviceGroupAccount));
        message.setPacketID(message.getPacketID());

        // This extension serializes to a msgSaveWay element in the com:mirotix:msgSaveWay namespace
        // with the text 1; the builders differ here only in 1 or 0.
        PacketExtension extension = new PacketExtension() {

            @Override
            public String getNamespace() {
                return "com:mirotix:msgSaveWay";
            }

            @Override
            public String getElementName() {
                return "msgSaveWay";
            }

            @Override
            public String toXML() {

                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName())
                        .append(" xmlns=\"").append(getNamespace()).append("\">");
                buf.append("1");
                buf.append("</").append(getElementName()).append(">");

                return buf.toString();

            }
        };
        // Adding the extension before the log call below means the logged XML already contains the
        // msgSaveWay element.
        message.addExtension(extension);

        // Hands the complete stanza, body JSON and extensions included, to TimberUtil under the
        // MessageUtil tag on every call.
        TimberUtil.i("MessageUtil", message.toXML());

        return message;
    }

    /**
     * 发送群视频邀请
     *
     * @return 返回转换后的消息
     */
    public static Message getVideoMessageWithSubject(MessageVideoEntity videoIq, String key, int msgType, String sendAccount, String reviceGroupAccount, Message.Type type, String content, User user) {
        // Takes the same arguments and builds the same body and group addressing as
        // getVideoMessageWithSubjectOffline; no subject element is set on the stanza.
        Message message = new Message();

        MessageBodyEntity bodyEntity = new MessageBodyEntity();
        videoIq.setClient(2);
        videoIq.setAction(key);

        bodyEntity.setVideo(videoIq);
        bodyEntity.setSendName(user != null ? user.getUserName() : "");
        bodyEntity.setMsgType(msgType);
        bodyEntity.setContent(content);

        message.setBody(JSON.toJSONString(bodyEntity));
        message.setFrom(JIDUtil.getJIDByAccount(sendAccount));
        message.setType(type);
        message.setTo(JIDUtil.getGroupJIDByAccount(reviceGroupAccount));
        message.setPacketID(message.getPacketID());

        PacketExtension extension = new PacketExtension() {

            @Override
            public String getNamespace() {
                return "com:mirotix:msgSaveWay";
            }

            @Override
            public String getElementName() {
                return "msgSaveWay";
            }

            @Override
            public String toXML() {

                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName())
                        .append(" xmlns=\"").append(getNamespace()).append("\">");
                // Writes 0 here, where getVideoMessageWithSubjectOffline writes 1.
                buf.append("0");
                buf.append("</").append(getElementName()).append(">");

                return buf.toString();

            }
        };
        message.addExtension(extension);

        TimberUtil.i("MessageUtil", message.toXML());

        return message;
    }


    /**
     * P2P发送无主题邮件
     *
     * @param videoIq    视频模型
     * @param key        关键字
     * @param msgType    消息类型
     * @param sendAcount 发送者账号
     * @param rAcount    接收账号
     * @param type       消息类型（INFO ）
     * @param sendName   发送者
     * @param isNumber   是否纯数字
     * @return 返回转换后的消息
     */
    public static Message getVideoMessageP2PWithNoSubject(String jid, MessageVideoEntity videoIq, String key, int msgType, String sendAcount, String rAcount, Message.Type type, String sendName, User user, boolean isNumber) {
        // Point-to-point variant: the sender address comes from getLiveSendFrom, and the content
        // field is filled with the sendName argument rather than a separate content string.
        Message message = new Message();

        MessageBodyEntity bodyEntity = new MessageBodyEntity();
        videoIq.setClient(2);
        videoIq.setAction(key);

        bodyEntity.setVideo(videoIq);
        bodyEntity.setSendName(user != null ? user.getUserName() : "");
        bodyEntity.setMsgType(msgType);
        bodyEntity.setContent(sendName);

        message.setBody(JSON.toJSONString(bodyEntity));
        message.setFrom(JIDUtil.getLiveSendFrom(sendAcount));
        message.setType(type);
        // isNumber picks the addressing form: when true, jid is passed together with rAcount to
        // the two-argument getLiveSendTo; when false only rAcount is used and jid is ignored.
        if (isNumber) {
            message.setTo(JIDUtil.getLiveSendTo(jid, rAcount));
        } else {
            message.setTo(JIDUtil.getLiveSendTo(rAcount));
        }
        message.setPacketID(message.getPacketID());

        PacketExtension extension = new PacketExtension() {

            @Override
            public String getNamespace() {
                return "com:mirotix:msgSaveWay";
            }

            @Override
            public String getElementName() {
                return "msgSaveWay";
            }

            @Override
            public String toXML() {

                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName())
                        .append(" xmlns=\"").append(getNamespace()).append("\">");
                buf.append("0");
                buf.append("</").append(getElementName()).append(">");

                return buf.toString();

            }
        };
        // As in the group builders, the extension is attached before logging, so the logged XML
        // includes the msgSaveWay value 0.
        message.addExtension(extension);

        TimberUtil.i("MessageUtil", message.toXML());

        return message;
    }

    /**
     * P2P发送邮件
     *
     * @param videoIq    视频模型
     * @param key        关键字
     * @param msgType    消息类型
     * @param sendAcount 发送者账号
     * @param rAcount    接收账号
     * @param type       消息类型（INFO ）
     * @param sendName   发送者
     * @param isNumber   是否纯数字
     * @return 返回转换后的消息
     */
    public static Message getVideoMessageP2PSaveWithSubject(String liveId, MessageVideoEntity videoIq, String key, int msgType, String sendAcount, String rAcount, Message.Type type, String sendName, User user, boolean isNumber) {
        // Produces the same stanza as getVideoMessageP2PWithNoSubject, including msgSaveWay 0,
        // with liveId taking the place of jid in the two-argument getLiveSendTo call.
        Message message = new Message();

        MessageBodyEntity bodyEntity = new MessageBodyEntity();
        videoIq.setClient(2);
        videoIq.setAction(key);

        bodyEntity.setVideo(videoIq);
        bodyEntity.setSendName(user != null ? user.getUserName() : "");
        bodyEntity.setMsgType(msgType);
        bodyEntity.setContent(sendName);

        message.setBody(JSON.toJSONString(bodyEntity));
        message.setFrom(JIDUtil.getLiveSendFrom(sendAcount));
        message.setType(type);
        // liveId is read only on this branch; with isNumber false it has no effect on the result.
        if (isNumber) {
            message.setTo(JIDUtil.getLiveSendTo(liveId, rAcount));
        } else {
            message.setTo(JIDUtil.getLiveSendTo(rAcount));
        }
        message.setPacketID(message.getPacketID());

        PacketExtension extension = new PacketExtension() {

            @Override
            public String getNamespace() {
                return "com:mirotix:msgSaveWay";
            }

            @Override
            public String getElementName() {
                return "msgSaveWay";
            }

            @Override
            public String toXML() {

                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName())
                        .append(" xmlns=\"").append(getNamespace()).append("\">");
                buf.append("0");
                buf.append("</").append(getElementName()).append(">");

                return buf.toString();

            }
        };
        message.addExtension(extension);

        TimberUtil.i("MessageUtil", message.toXML());

        return message;
    }

    /**
     * 修改会议邮件
     *
     * @param videoIq      视频模型
     * @param key          关键字
     * @param msgType      消息类型
     * @param sendAcount   发送者账号
     * @param companyName  团体号
     * @param type         消息类型（INFO ）
     * @param sendName     发送者
     * @return 返回转换后的消息
     */
    public static Message changeVideoStatus(MessageVideoEntity videoIq, String key, int msgType, String sendAcount, String companyName, Message.Type type, String sendName, User user) {
        // Sends from the account resolved by getJIDByAccount(sendAcount) to the group resolved by
        // getGroupJIDByAccount(companyName), with sendName as the content field and msgSaveWay 1.
        Message message = new Message();

        MessageBodyEntity bodyEntity = new MessageBodyEntity();

        videoIq.setClient(2);
        videoIq.setAction(key);
        bodyEntity.setSendName(user != null ? user.getUserName() : "");
        bodyEntity.setVideo(videoIq);
        bodyEntity.setMsgType(msgType);
        bodyEntity.setContent(sendName);

        message.setBody(JSON.toJSONString(bodyEntity));
        message.setFrom(JIDUtil.getJIDByAccount(sendAcount));
        message.setType(type);
        message.setTo(JIDUtil.getGroupJIDByAccount(companyName));
        message.setPacketID(message.getPacketID());

        PacketExtension extension = new PacketExtension() {

            @Override
            public String getNamespace() {
                return "com:mirotix:msgSaveWay";
            }

            @Override
            public String getElementName() {
                return "msgSaveWay";
            }

            @Override
            public String toXML() {

                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName())
                        .append(" xmlns=\"").append(getNamespace()).append("\">");
                buf.append("1");
                buf.append("</").append(getElementName()).append(">");

                return buf.toString();

            }
        };
        // With value 1 this matches getVideoMessageWithSubjectOffline and changeVideoStatusOffline
        // rather than the point-to-point builders.
        message.addExtension(extension);


        TimberUtil.i("MessageUtil", message.toXML());


        return message;
    }


    /**
     * 更改会议状态
     */
    public static Message changeVideoStatusOffline(MessageVideoEntity videoIq, String key, int msgType, String sendAcount, String companyName, Message.Type type, String sendName, User user) {
        // Given the same arguments, builds the same body, addresses and msgSaveWay value as
        // changeVideoStatus; only the order of the two video setters differs, and each writes a
        // separate field.
        Message message = new Message();

        MessageBodyEntity bodyEntity = new MessageBodyEntity();
        videoIq.setAction(key);
        videoIq.setClient(2);

        bodyEntity.setSendName(user != null ? user.getUserName() : "");
        bodyEntity.setVideo(videoIq);
        bodyEntity.setMsgType(msgType);
        bodyEntity.setContent(sendName);

        message.setBody(JSON.toJSONString(bodyEntity));
        message.setFrom(JIDUtil.getJIDByAccount(sendAcount));
        message.setType(type);
        message.setTo(JIDUtil.getGroupJIDByAccount(companyName));
        message.setPacketID(message.getPacketID());


        PacketExtension extension = new PacketExtension() {

            @Override
            public String getNamespace() {
                return "com:mirotix:msgSaveWay";
            }

            @Override
            public String getElementName() {
                return "msgSaveWay";
            }

            @Override
            public String toXML() {

                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName())
                        .append(" xmlns=\"").append(getNamespace()).append("\">");
                buf.append("1");
                buf.append("</").append(getElementName()).append(">");

                return buf.toString();

            }
        };
        message.addExtension(extension);

        TimberUtil.i("MessageUtil", message.toXML());


        return message;
    }


    /**
     * 发指令通知开始会议
     */
    public static Message startVideo(MessageVideoEntity videoIq, String key, int msgType, String sendAcount, String companyName, Message.Type type, String sendName, User user, final String userlist) {
        // Sends from getStartLiveFromJid(sendAcount) to getStartLiveToJid(companyName), and is the
        // only builder that sets a resource in the body, a subject and a second extension.
        Message message = new Message();

        MessageBodyEntity bodyEntity = new MessageBodyEntity();
        videoIq.setAction(key);
        videoIq.setClient(2);

        bodyEntity.setSendName(user != null ? user.getUserName() : "");
        // The fixed resource value Msg_Phone goes into the JSON body, not into either XMPP
        // address.
        bodyEntity.setResource("Msg_Phone");
        bodyEntity.setVideo(videoIq);
        bodyEntity.setMsgType(msgType);
        bodyEntity.setContent(sendName);

        message.setBody(JSON.toJSONString(bodyEntity));
        message.setFrom(JIDUtil.getStartLiveFromJid(sendAcount));
        message.setType(type);
        message.setTo(JIDUtil.getStartLiveToJid(companyName));
        message.setPacketID(message.getPacketID());
        // The subject is a fixed text, identical for every stanza this method builds.
        message.setSubject("您有一条会议通知");

        // The recipient element lives in the com:mirotix:broadcast namespace and is attached
        // alongside, not instead of, the msgSaveWay element added below.
        PacketExtension extension = new PacketExtension() {

            @Override
            public String toXML() {
                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName()).append(" ");
                buf.append("xmlns=\"").append(getNamespace()).append("\"");
                buf.append(">");
                // userlist is written between the tags exactly as given, with no escaping, so it
                // must already be valid XML content; a null userlist appends the text "null". It
                // is declared final so this anonymous class can read it.
                buf.append(userlist);
                buf.append("</").append(getElementName()).append(">");
                return buf.toString();
            }

            @Override
            public String getNamespace() {
                return "com:mirotix:broadcast";
            }

            @Override
            public String getElementName() {
                return "recipient";
            }
        };
        message.addExtension(extension);


        PacketExtension extension2 = new PacketExtension() {

            @Override
            public String getNamespace() {
                return "com:mirotix:msgSaveWay";
            }

            @Override
            public String getElementName() {
                return "msgSaveWay";
            }

            @Override
            public String toXML() {

                StringBuilder buf = new StringBuilder();
                buf.append("<").append(getElementName())
                        .append(" xmlns=\"").append(getNamespace()).append("\">");
                // Writes 0, the same value the point-to-point builders use.
                buf.append("0");
                buf.append("</").append(getElementName()).append(">");

                return buf.toString();

            }
        };
        message.addExtension(extension2);


        TimberUtil.i("MessageUtil", message.toXML());


        return message;
    }
}
