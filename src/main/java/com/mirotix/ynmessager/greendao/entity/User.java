package com.mirotix.ynmessager.greendao.entity;

import com.mirotix.ynmessager.ait.View.Indexable;

import java.io.Serializable;

/**
 * A contact. Passed between screens as an Intent extra, hence Serializable.
 * gender: 1 and 2 pick the two gendered avatars, any other value the neutral one.
 * userStatus: 0 counts as offline.
 */
public class User implements Serializable, Indexable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String userNo;
    private String userName;
    private int gender;
    private String headUrl;
    private String orgName;
    private String telephone;
    private int userStatus;
    private int userType;

    // Not persisted: held in memory only, so the DAO neither writes nor reads these fields.
    private String sortLetters;  // first letter used for sorting
    private boolean selected;  // checked in a picker list
    private boolean exited;  // already a member of the group being edited

    public User() {
    }

    public User(Long id, String userNo, String userName, int gender, String headUrl, String orgName, String telephone, int userStatus, int userType) {
        this.id = id;
        this.userNo = userNo;
        this.userName = userName;
        this.gender = gender;
        this.headUrl = headUrl;
        this.orgName = orgName;
        this.telephone = telephone;
        this.userStatus = userStatus;
        this.userType = userType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserNo() {
        return this.userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadUrl() {
        return this.headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getUserStatus() {
        return this.userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getSortLetters() {
        return this.sortLetters;
    }

    /** The index of the @ member list's letters: the sort letters. */
    @Override
    public String getIndex() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExited() {
        return this.exited;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

}
