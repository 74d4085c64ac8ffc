package com.mirotix.ynmessager.greendao.entity;

/**
 * A group (groupType 1) the user belongs to, as the contact sync stores it.
 */
public class UserGroup {

    private Long id;
    /** The group's id on the server, also the name of its chat room. */
    private String groupName;
    /** The name shown for the group. */
    private String naturalName;
    /** The title a discussion group was given; may be empty. */
    private String subject;
    /** 1 group, 2 discussion group, 3 project team. */
    private int groupType;

    public UserGroup() {
    }

    public UserGroup(Long id, String groupName, String naturalName, String subject, int groupType) {
        this.id = id;
        this.groupName = groupName;
        this.naturalName = naturalName;
        this.subject = subject;
        this.groupType = groupType;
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

    public String getNaturalName() {
        return this.naturalName;
    }

    public void setNaturalName(String naturalName) {
        this.naturalName = naturalName;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

}
