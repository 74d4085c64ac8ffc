package com.mirotix.ynmessager.bean.p2psession;

/**
 * A one-to-one chat message; chatUserNo is the other side.
 */
public class P2PChatMsgEntity extends BaseChatMsgEntity {

    /** The user number of the logged-in user. */
    private String myUserNo;

    public P2PChatMsgEntity() {
    }

    public String getMyUserNo() {
        return myUserNo;
    }

    public void setMyUserNo(String myUserNo) {
        this.myUserNo = myUserNo;
    }
}
