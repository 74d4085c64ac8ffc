package com.mirotix.ynmessager.bean.contact;

import java.io.Serializable;

/**
 * A group of the contact list as the screens show it: a group (groupType 8), a discussion group
 * (9) or a project team (11). Screens pass it to each other as "groupObject".
 */
public class ContactGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The group's id on the server, also the name of its chat room. */
    private String groupName;
    /** 8 group, 9 discussion group, 11 project team. */
    private int groupType;
    /** The name shown for the group. */
    private String naturalName;
    /** The title a discussion group was given; may be empty. */
    private String subject;

    public ContactGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getNaturalName() {
        return naturalName;
    }

    public void setNaturalName(String naturalName) {
        this.naturalName = naturalName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
