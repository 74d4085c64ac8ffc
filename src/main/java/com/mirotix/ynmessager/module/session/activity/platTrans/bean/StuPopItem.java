package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

/**
 * One choice of the students' filter pop-up: its name, how many students it holds, its type (0 all,
 * 1 day, 2 boarding, 3 cadre).
 */
public class StuPopItem {
    private String name;
    private int num;
    private int type;
    private boolean selct;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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
}
