/*
 * Holds nothing beyond the tag and key handed to BaseJobEvent.
 */
package com.priravik.priravik.events;

public class HistoryDeleteErrorEvent extends BaseJobEvent {

    public HistoryDeleteErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
