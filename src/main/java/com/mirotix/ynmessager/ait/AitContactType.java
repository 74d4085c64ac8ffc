package com.mirotix.ynmessager.ait;

/**
 *      联系人 类型
 */

public interface AitContactType {

    /**
     * robot & myTeam members
     */
    int ROBOT = 1;

    /**
     * Value 2 matches the RESULT_TYPE the selector returns for any real member.
     */
    int TEAM_MEMBER = 2;
}
