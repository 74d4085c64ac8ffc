package com.mirotix.ynmessager.bean.event;

/**
 * One OA form on the to-do and done lists: its name, its status (-1 returned, 0, 1 checking,
 * 2 passed, 3), where it comes from ("0" or "1") and whether it can be seen or checked on a
 * computer only.
 */
public class TodoEvent {

    private String name;
    private int status;
    private String formSource;
    private boolean onlyPcView;
    private boolean onlyPcCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFormSource() {
        return formSource;
    }

    public void setFormSource(String formSource) {
        this.formSource = formSource;
    }

    public boolean isOnlyPcView() {
        return onlyPcView;
    }

    public void setOnlyPcView(boolean onlyPcView) {
        this.onlyPcView = onlyPcView;
    }

    public boolean isOnlyPcCheck() {
        return onlyPcCheck;
    }

    public void setOnlyPcCheck(boolean onlyPcCheck) {
        this.onlyPcCheck = onlyPcCheck;
    }
}
