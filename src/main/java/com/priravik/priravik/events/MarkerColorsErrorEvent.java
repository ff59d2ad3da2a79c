/*
 * Adds nothing to BaseJobEvent; the constructor only forwards the tag and key.
 */
package com.priravik.priravik.events;

public class MarkerColorsErrorEvent extends BaseJobEvent {

    public MarkerColorsErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
