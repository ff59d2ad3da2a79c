/*
 * Carries a list of color strings, kept as the reference given, with the tag and key passed to
 * BaseJobEvent.
 */
package com.priravik.priravik.events;

import java.util.List;

public class MarkerColorsEvent extends BaseJobEvent {

    public final List<String> colors;

    public MarkerColorsEvent(List<String> colors, String tag, String key) {
        super(tag, key);
        this.colors = colors;
    }
}
