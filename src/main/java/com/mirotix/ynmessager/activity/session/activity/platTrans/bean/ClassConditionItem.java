/*
 * Holds one named filter group: a name, its OrgItem options, and an isAll flag.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.bean;

import java.util.List;

public class ClassConditionItem {
    private String name;
    private List<OrgItem> list;
    /**
     * Starts false, and only setAll changes it.
     */
    private boolean isAll=false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OrgItem> getList() {
        return list;
    }

    public void setList(List<OrgItem> list) {
        this.list = list;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }
}
