package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

import java.util.List;

/**
 * A notice type, receiver organisation, class or condition value as the server lists it (name, dataId,
 * range, the people under it); orgId and orgName are the group it was picked from, selct the picker's mark.
 */
public class OrgItem {
    private String name;
    private String dataId;
    private String range;
    private String orgId;
    private String orgName;
    private int type;
    private boolean selct;
    private List<Person> contentVOList;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelct() {
        return selct;
    }

    public void setSelct(boolean selct) {
        this.selct = selct;
    }

    public List<Person> getContentVOList() {
        return contentVOList;
    }

    public void setContentVOList(List<Person> contentVOList) {
        this.contentVOList = contentVOList;
    }
}
