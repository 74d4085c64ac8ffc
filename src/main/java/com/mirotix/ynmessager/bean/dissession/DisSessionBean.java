package com.mirotix.ynmessager.bean.dissession;

import java.util.List;

/**
 * The parameters of a request to create a discussion group or add members to a group, sent as
 * JSON in a ReqIQ of namespace com:mirotix:group.
 */
public class DisSessionBean {

    /** The group's id; set when members are added. */
    private String groupName;
    /** The server's group type: "2" for a discussion group. */
    private String groupType;
    private String naturalName;
    private String subject;
    /** Who created it and when. */
    private String desc;
    /** The user numbers of the members. */
    private List<String> memberList;

    public DisSessionBean() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }
}
