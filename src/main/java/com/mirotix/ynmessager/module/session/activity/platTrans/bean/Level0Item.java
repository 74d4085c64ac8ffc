package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectClassOrgAdapter;

/**
 * A top group of the class picker's tree; its Level1Items expand under it.
 */
public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {
    public String title;

    public Level0Item(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return SelectClassOrgAdapter.TYPE_LEVEL_0;
    }
}
