/*
 * Carries just the tag and key that BaseJobEvent keeps.
 */
package com.priravik.priravik.events;

public class GetRidesErrorEvent extends BaseJobEvent {

    public GetRidesErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
