/*
 * A plain data holder for one organisation node. Nodes link into a tree through orgNo and
 * parentOrgNo. ContactSyncManager builds a list of them from the server's JSON with fastjson and
 * hands it to the DAO.
 */
package com.mirotix.ynmessager.greendao.entity;

import java.io.Serializable;

/**
 * One node of the organization tree. Passed between screens as an Intent extra, hence
 * Serializable.
 */
public class OrganizationTree implements Serializable {

    /**
     * Kept fixed so that a node written into an Intent extra reads back. Changing it makes nodes
     * serialised with the old value fail to deserialise.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String orgNo;
    private String parentOrgNo;
    private String orgName;
    private int orgType;
    private double ordId;
    private int removeTag;

    /**
     * An empty node for code that fills it through the setters, such as fastjson's JSON.parseArray
     * in the contact sync.
     */
    public OrganizationTree() {
    }

    /**
     * Arguments follow the field order. orgNo, parentOrgNo and orgName are all Strings, so passing
     * them in the wrong order still compiles.
     */
    public OrganizationTree(Long id, String orgNo, String parentOrgNo, String orgName, int orgType, double ordId, int removeTag) {
        this.id = id;
        this.orgNo = orgNo;
        this.parentOrgNo = parentOrgNo;
        this.orgName = orgName;
        this.orgType = orgType;
        this.ordId = ordId;
        this.removeTag = removeTag;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrgNo() {
        return this.orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getParentOrgNo() {
        return this.parentOrgNo;
    }

    public void setParentOrgNo(String parentOrgNo) {
        this.parentOrgNo = parentOrgNo;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getOrgType() {
        return this.orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public double getOrdId() {
        return this.ordId;
    }

    public void setOrdId(double ordId) {
        this.ordId = ordId;
    }

    public int getRemoveTag() {
        return this.removeTag;
    }

    public void setRemoveTag(int removeTag) {
        this.removeTag = removeTag;
    }

}
