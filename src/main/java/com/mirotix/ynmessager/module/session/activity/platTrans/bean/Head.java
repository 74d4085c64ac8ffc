package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.LayoutItemType;

/**
 * A header row of the teachers' tree.
 */
public class Head implements LayoutItemType {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_head;
    }
}
