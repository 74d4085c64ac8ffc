package com.mirotix.ynmessager.greendao.entity;

/**
 * Broadcast chat message. Only ReceiveBroadcastChatCallBack names this class, and no caller reads or writes a member, so only the key is stored.
 */
public class BroadcastChat {

    private Long id;

    public BroadcastChat() {
    }

    public BroadcastChat(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
