/*
 * Plain holder for one condition category: its display name, the OrgItem options under it, and an
 * all-selected flag that starts false while the list starts null.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import java.util.List;

public class ClassConditionItem {
    /**
     * 条件分类名称
     */
    private String name;
    /**
     * 条件子集合
     */
    private List<OrgItem> list ;
    /**
     * 是否全选
     */
    private boolean isAll = false ;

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

    /**
     * setAll only stores the flag; it does not change the items in list.
     */
    public void setAll(boolean all) {
        isAll = all;
    }
}
