package com.mirotix.ynmessager.bean.contact;

/**
 * One member of a group: who (jid, the user number) is in which group, and in what role.
 */
public class ContactGroupUser {

    /** The group's id. */
    private String groupName;
    /** The member's user number. */
    private String jid;
    /** 10 creator, 20 manager, 50 member. */
    private int role;

    public ContactGroupUser() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
