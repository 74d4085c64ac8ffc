/*
 * A plain holder for one person on stage, with three string fields filled by whatever parses the
 * list and read through getters.
 */
package com.mirotix.ynmessager.module.live.item;

/** One person on stage, as the room's subject {"speaks":[...]} lists them. */
public class LiveSpeak {

    private String userId;
    private String userName;
    /**
     * Gender is a string here, unlike Node's int; no values are checked.
     */
    private String gender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
