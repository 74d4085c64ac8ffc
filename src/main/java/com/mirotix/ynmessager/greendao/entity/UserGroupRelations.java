/*
 * A plain data holder for one member of a group and that member's role, one object per member.
 */
package com.mirotix.ynmessager.greendao.entity;

/**
 * A member of a group (UserGroup).
 */
public class UserGroupRelations {

    /**
     * Boxed, so the key is null until a value is set.
     */
    private Long id;
    /** The group's id. */
    private String groupName;
    /** The member's user number. */
    private String userNo;
    /** The member's role: 10 creator, 20 manager, 50 member. */
    private int role;

    /**
     * role stays 0 here, which is outside 10, 20 and 50, until setRole is called.
     */
    public UserGroupRelations() {
    }

    /**
     * Both the group id and the user number are Strings, so their order is not checked. Group
     * first, then member.
     */
    public UserGroupRelations(Long id, String groupName, String userNo, int role) {
        this.id = id;
        this.groupName = groupName;
        this.userNo = userNo;
        this.role = role;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserNo() {
        return this.userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public int getRole() {
        return this.role;
    }

    public void setRole(int role) {
        this.role = role;
    }

}
