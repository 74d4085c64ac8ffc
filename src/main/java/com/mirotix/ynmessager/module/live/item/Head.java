package com.mirotix.ynmessager.module.live.item;

import com.mirotix.ynmessager.R;

/**
 * A section header in the person picker's tree (row item_head): "部门", "群", ...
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
