/*
 * Represents one person row in a multi-level selection list. It carries an id, a display name, a
 * range value, the id of the organization it sits under, and a selected flag.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Person implements MultiItemEntity {
    private String dataId;
    /**
     * name is public and can also be reached through getName and setName.
     */
    public String name;
    private String range;
    private String orgId;
    private boolean isSelct=false;

    @Override
    public int getItemType() {
        // Every Person reports the fixed item type 2 to the multi-item adapter.
        return 2;
    }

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

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public boolean isSelct() {
        return isSelct;
    }

    public void setSelct(boolean selct) {
        isSelct = selct;
    }
}
