/*
 * Assigns each participant role a fixed integer code from 0 to 5.
 */
package com.mirotix.ynmessager.bean.live;

public enum  IdentityEnum {
    /**
     * 自己
     */
    MySelf(0),
    /**
     * 主持人
     */
    Presenter(1),
    /**
     * 发言人
     */
    Spokesman(2),
    /**
     * 被邀请
     */
    BeInvited(3),
    /**
     *  申请发言
     */
    Applicant(4),
    /**
     * 参会人员
     */
    Attendee(5);

    private int value;
    /**
     * LiveMeeting.compareTo ranks in-meeting entries by this code, so lower codes order first.
     */
    public int getValue() {
        return value;
    }

    IdentityEnum(int value) {
        this.value = value;
    }
}
