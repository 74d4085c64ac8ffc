/*
 * Plain holder for the five option lists used to filter classes: grades, levels, enrollment types,
 * organisations and specialties, each a list of OrgItem. No list is created here, so every getter
 * returns null until its setter is called. Getters hand back the stored list itself, so changes a
 * caller makes to it show through here.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import java.util.List;

public class ClassConditionList {

    /**
     * 年级集合
     */
    private List<OrgItem> grades ;

    /**
     * 层次集合
     */
    private List<OrgItem> levels ;
    /**
     * 入学类型集合
     */
    private List<OrgItem> enrollTypes ;
    /**
     * 组织集合
     */
    private List<OrgItem> orgs ;
    /**
     * 专业集合
     */
    private List<OrgItem> specialtys ;

    public List<OrgItem> getGrades() {
        return grades;
    }

    public void setGrades(List<OrgItem> grades) {
        this.grades = grades;
    }

    public List<OrgItem> getLevels() {
        return levels;
    }

    public void setLevels(List<OrgItem> levels) {
        this.levels = levels;
    }

    public List<OrgItem> getEnrollTypes() {
        return enrollTypes;
    }

    public void setEnrollTypes(List<OrgItem> enrollTypes) {
        this.enrollTypes = enrollTypes;
    }

    public List<OrgItem> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgItem> orgs) {
        this.orgs = orgs;
    }

    public List<OrgItem> getSpecialtys() {
        return specialtys;
    }

    public void setSpecialtys(List<OrgItem> specialtys) {
        this.specialtys = specialtys;
    }
}
