/*
 * Collects the fields sent when publishing a notice. A new notice fills the class id, title, text
 * and attachments; a forward fills the class and message id. Receivers go in
 * messageNoticeReceiverVOList either way. Setters store values as given, nulls included, with no
 * checks.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import java.util.List;

/**
 * The JSON body of PUBLISH_NOTICE: a new notice (type, title, text, attachments) or a forwarded one
 * (its class and message id), with its receivers.
 */
public class PublishNoticeItem {
    /**
     * The notice's class, used both for a new notice and for a forward.
     */
    private String messageClassMaintainId;
    /**
     * Set only when forwarding an existing notice.
     */
    private String messageNoticeId;
    private String title;
    private String noticeContent;
    /**
     * Holds ids of attachments that were already uploaded.
     */
    private List<AttachFile> messageNoticeAttachmentList;
    /**
     * One ReceiveItem per receiver; userType and receiverType decide how receiverId and
     * receiverNumber are read.
     */
    private List<ReceiveItem> messageNoticeReceiverVOList;

    public String getMessageClassMaintainId() {
        return messageClassMaintainId;
    }

    public void setMessageClassMaintainId(String messageClassMaintainId) {
        this.messageClassMaintainId = messageClassMaintainId;
    }

    public String getMessageNoticeId() {
        return messageNoticeId;
    }

    public void setMessageNoticeId(String messageNoticeId) {
        this.messageNoticeId = messageNoticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public List<AttachFile> getMessageNoticeAttachmentList() {
        return messageNoticeAttachmentList;
    }

    public void setMessageNoticeAttachmentList(List<AttachFile> messageNoticeAttachmentList) {
        this.messageNoticeAttachmentList = messageNoticeAttachmentList;
    }

    public List<ReceiveItem> getMessageNoticeReceiverVOList() {
        return messageNoticeReceiverVOList;
    }

    public void setMessageNoticeReceiverVOList(List<ReceiveItem> messageNoticeReceiverVOList) {
        this.messageNoticeReceiverVOList = messageNoticeReceiverVOList;
    }

    /** A receiver: userType "1" teacher or "2" student; receiverType the kind (range, "1" org, "3" one person). */
    public static class ReceiveItem {
        /**
         * Holds the codes as strings ("1", "2"), not as numbers.
         */
        private String userType;
        private String receiverType;
        /**
         * Holds the person's number when receiverType is "3".
         */
        private String receiverNumber;
        private String receiverId;

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getReceiverType() {
            return receiverType;
        }

        public void setReceiverType(String receiverType) {
            this.receiverType = receiverType;
        }

        public String getReceiverNumber() {
            return receiverNumber;
        }

        public void setReceiverNumber(String receiverNumber) {
            this.receiverNumber = receiverNumber;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }
    }
}
