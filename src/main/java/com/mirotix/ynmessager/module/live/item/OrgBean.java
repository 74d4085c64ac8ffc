package com.mirotix.ynmessager.module.live.item;

import com.mirotix.ynmessager.R;

/**
 * A directory in the pickers' trees (row item_dir): an organisation (type 1, orgNo its number)
 * or a group (type 2, orgNo its group name), with the name shown and the selection.
 */
public class OrgBean implements LayoutItemType {
    public String dirName;
    private String orgNo;
    private int type;
    private boolean select;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }
}
