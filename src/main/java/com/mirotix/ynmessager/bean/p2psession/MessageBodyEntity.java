package com.mirotix.ynmessager.bean.p2psession;

import com.mirotix.ynmessager.bean.MessageVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON body of a chat message (the body of the XMPP message, and BaseChatMsgEntity.message).
 * images and files are never null.
 */
public class MessageBodyEntity {

    /** The text; an image shows as an img tag whose key is the image's fileId. */
    private String content;
    /** The sender's name. */
    private String sendName;
    /** The kind of message, such as 2 text of a group, 15/25/35 voice, 45 live meeting. */
    private int msgType;
    /** The client that sent it, such as "Msg_Phone" or "msg_pc". */
    private String resource;
    private List<MessageImageEntity> images = new ArrayList<>();
    /** Attached files, described like images. */
    private List<MessageImageEntity> files = new ArrayList<>();
    /** The live meeting a meeting message is about. */
    private MessageVideoEntity video;

    public MessageBodyEntity() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public List<MessageImageEntity> getImages() {
        return images;
    }

    public void setImages(List<MessageImageEntity> images) {
        this.images = images == null ? new ArrayList<MessageImageEntity>() : images;
    }

    public List<MessageImageEntity> getFiles() {
        return files;
    }

    public void setFiles(List<MessageImageEntity> files) {
        this.files = files == null ? new ArrayList<MessageImageEntity>() : files;
    }

    public MessageVideoEntity getVideo() {
        return video;
    }

    public void setVideo(MessageVideoEntity video) {
        this.video = video;
    }
}
