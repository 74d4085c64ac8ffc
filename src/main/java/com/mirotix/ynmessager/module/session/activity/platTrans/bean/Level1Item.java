/*
 * Holds one row under a Level0Item in the class picker, with the Person entries that expand
 * beneath it. The fields are plain values set by whoever builds the tree, and nothing here checks
 * them.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectClassOrgAdapter;

/**
 * A class or organisation under a Level0Item, with the people under it; orgId is its top group's id.
 */
public class Level1Item extends AbstractExpandableItem<Person> implements MultiItemEntity {
    private String name;
    private String dataId;
    /**
     * Lets a picked class be traced back to the group it sits under.
     */
    private String orgId;
    private String range;
    /**
     * The picker's selection mark. It starts false and changes only through setSelct.
     */
    private boolean selct;

    @Override
    public int getItemType() {
        // Tells SelectClassOrgAdapter which row layout to use; it is fixed for every instance.
        return SelectClassOrgAdapter.TYPE_LEVEL_1;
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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean isSelct() {
        return selct;
    }

    public void setSelct(boolean selct) {
        this.selct = selct;
    }
}
