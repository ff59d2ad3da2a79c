/*
 * Holds no data of its own, only the tag and key it passes to BaseJobEvent.
 */
package com.priravik.priravik.events;

public class GetTariffDescriptionErrorEvent extends BaseJobEvent {

    public GetTariffDescriptionErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
