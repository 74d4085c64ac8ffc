/*
 * Holds one group as the server lists it: its name and ids plus its OrgItem children. The class
 * only holds values and does no checks.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import java.util.List;

/**
 * A top group of the receiver pickers' lists, with the OrgItems under it.
 */
public class OrgList {
    private String name;
    private String dataId;
    private String orgId;
    /**
     * Null until set; callers iterating it need to handle that.
     */
    private List<OrgItem> contentVOList;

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

    public List<OrgItem> getContentVOList() {
        return contentVOList;
    }

    public void setContentVOList(List<OrgItem> contentVOList) {
        this.contentVOList = contentVOList;
    }
}
