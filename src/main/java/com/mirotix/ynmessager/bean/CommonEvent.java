package com.mirotix.ynmessager.bean;

/**
 * An EventBus event: what it asks for, and its data.
 */
public class CommonEvent {

    private final int what;
    private final Object data;

    public CommonEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getObj() {
        return data;
    }
}
