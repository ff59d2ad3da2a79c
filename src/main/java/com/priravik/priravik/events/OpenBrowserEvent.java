package com.priravik.priravik.events;

/** Asks the screen on top to open the link in a browser. */
public class OpenBrowserEvent {

    public final String url;

    public OpenBrowserEvent(String url) {
        this.url = url;
    }
}
