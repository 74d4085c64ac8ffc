/*
 * A plain data holder tying a user number to an organisation number. ContactSyncManager builds one
 * per user from the server's user list, with id 0, ordId "0" and removeTag 0.
 */
package com.mirotix.ynmessager.greendao.entity;

/**
 * Links a user to an organization node. The table has no primary key; see UserTreeRelationDao.
 */
public class UserTreeRelation {

    /**
     * A primitive long, so it can never be null. The contact sync passes 0 for every relation it
     * builds.
     */
    private long id;
    private String userNo;
    private String orgNo;
    /**
     * Text here, while OrganizationTree keeps its ordId as a double.
     */
    private String ordId;
    /**
     * The sync writes the user's userType as text: userType 2 gives "2", and a missing userType
     * gives "0".
     */
    private String relationType;
    private int removeTag;

    public UserTreeRelation() {
    }

    /**
     * Arguments follow field order, as in the sync's new UserTreeRelation(0, userNo, orgNo, "0",
     * type, 0).
     */
    public UserTreeRelation(long id, String userNo, String orgNo, String ordId, String relationType, int removeTag) {
        this.id = id;
        this.userNo = userNo;
        this.orgNo = orgNo;
        this.ordId = ordId;
        this.relationType = relationType;
        this.removeTag = removeTag;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserNo() {
        return this.userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getOrgNo() {
        return this.orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getOrdId() {
        return this.ordId;
    }

    public void setOrdId(String ordId) {
        this.ordId = ordId;
    }

    public String getRelationType() {
        return this.relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public int getRemoveTag() {
        return this.removeTag;
    }

    public void setRemoveTag(int removeTag) {
        this.removeTag = removeTag;
    }

}
