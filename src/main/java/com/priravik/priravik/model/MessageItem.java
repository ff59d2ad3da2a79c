package com.priravik.priravik.model;

/** A pushed message kept on the device; inactive once its notification is dismissed. */
public class MessageItem {

    private String id;
    private boolean active;
    private String text;

    public MessageItem(String id, String text) {
        this.id = id;
        this.text = text;
        this.active = true;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
