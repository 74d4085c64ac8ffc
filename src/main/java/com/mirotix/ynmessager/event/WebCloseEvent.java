package com.mirotix.ynmessager.event;

/** Posted on the EventBus when a web page asks to be closed. */
public class WebCloseEvent {

    public boolean isClose;

    public WebCloseEvent(boolean isClose) {
        this.isClose = isClose;
    }
}
