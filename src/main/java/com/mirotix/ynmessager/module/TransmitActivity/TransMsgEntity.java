package com.mirotix.ynmessager.module.TransmitActivity;

import java.io.Serializable;

/** The message handed to TransmitActivity to forward: its body (JSON) and states. */
public class TransMsgEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The message body, MessageBodyEntity as JSON. */
    private String message;
    /** 0 sent, 1 failed, 2 sending, 10 / 12 received attachment states. */
    private int isSuccess;
    /** 0 own message, 1 received. */
    private int isSend;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }
}
