/*
 * One person entry in the multi-type selection list, carrying a name, ids, a range and a selection
 * flag that starts false. getItemType always returns 2, which a multi-item adapter reads to choose
 * the row layout. SelectOrgClassFragment builds these as children of Level1Item and sets the flag
 * from the saved selections.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Person implements MultiItemEntity {
    public String name;
    private String dataId;
    private String range;
    private String orgId ;
    private boolean isSelct = false ;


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

    @Override
    public int getItemType() {
        return 2;
    }
}
