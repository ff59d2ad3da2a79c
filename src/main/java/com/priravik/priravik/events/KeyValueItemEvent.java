package com.priravik.priravik.events;

import com.priravik.priravik.struct.KeyValue;

/**
 * An item picked in a key-value list; tag names the list it was picked from.
 */
public class KeyValueItemEvent {

    public final String tag;
    public final KeyValue item;

    public KeyValueItemEvent(String tag, KeyValue item) {
        this.tag = tag;
        this.item = item;
    }
}
