/*
 * Holds one student from the class list, with the codes that drive the students' filter pop-up
 * (day or boarding, cadre). The values are plain strings stored as given.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

/**
 * A student of a class (QUETY_CLASS_STU): stayStatus "0" day, "1" boarding; cadreStatus "1" a cadre.
 */
public class StudentInfo {
    private String name;
    private String dataId;
    private String gender;
    private String range;
    private String userNumber;
    /**
     * Holds "0" for a day student and "1" for boarding; any other value matches neither filter.
     */
    private String stayStatus;
    /**
     * Only "1" marks a cadre.
     */
    private String cadreStatus;
    /**
     * The letter the student is sorted and grouped under in the list.
     */
    private String sortLetters;
    /**
     * The picker's mark. It starts false and is set only through setSelect.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getStayStatus() {
        return stayStatus;
    }

    public void setStayStatus(String stayStatus) {
        this.stayStatus = stayStatus;
    }

    public String getCadreStatus() {
        return cadreStatus;
    }

    public void setCadreStatus(String cadreStatus) {
        this.cadreStatus = cadreStatus;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
