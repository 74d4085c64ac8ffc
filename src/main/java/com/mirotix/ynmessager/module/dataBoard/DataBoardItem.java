package com.mirotix.ynmessager.module.dataBoard;

import com.mirotix.ynmessager.greendao.entity.DataBoard;

import java.util.List;

/**
 * A category of data boards as the server lists it: its name and its boards.
 */
public class DataBoardItem {

    private String name;
    private List<DataBoard> pageList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataBoard> getPageList() {
        return pageList;
    }

    public void setPageList(List<DataBoard> pageList) {
        this.pageList = pageList;
    }
}
