package com.priravik.priravik.model;

/** A pushed message kept on the device; inactive once its notification is dismissed. */
public class MessageItem {

    private String id;
    private boolean active;

    public String getId() {
        return id;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
