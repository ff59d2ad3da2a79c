/*
 * Holds no payload; its constructor just hands the tag and key to BaseJobEvent.
 */
package com.priravik.priravik.events;

public class SaveTemplateErrorEvent extends BaseJobEvent {

    public SaveTemplateErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
