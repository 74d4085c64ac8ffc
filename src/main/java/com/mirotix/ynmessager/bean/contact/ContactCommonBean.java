package com.mirotix.ynmessager.bean.contact;

/**
 * An entry of the root list of a contact picker: organizations, groups, discussion groups or
 * project teams.
 */
public class ContactCommonBean {

    /** The text shown. */
    private String name;
    /** The number of the organization it opens, "0" for the top. */
    private String num;

    public ContactCommonBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
