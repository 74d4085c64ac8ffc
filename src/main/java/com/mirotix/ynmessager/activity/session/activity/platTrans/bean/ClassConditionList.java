/*
 * Groups five option lists that a class filter can draw on: grades, levels, enrollment types, orgs
 * and specialties. Each list holds OrgItem entries and is reached through plain getters and
 * setters.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.bean;

import java.util.List;

public class ClassConditionList {

    /**
     * None of the lists is initialized here, so each getter returns null until its setter has run.
     */
    private List<OrgItem> grades;
    private List<OrgItem> levels;
    private List<OrgItem> enrollTypes;
    private List<OrgItem> orgs;
    private List<OrgItem> specialtys;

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
