package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the sectioned receiver lists: a header (the group's name, its id) or one OrgItem.
 */
public class OrgSection extends SectionEntity<OrgItem> {
    private String id;

    public OrgSection(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public OrgSection(OrgItem t) {
        this.t = t;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
