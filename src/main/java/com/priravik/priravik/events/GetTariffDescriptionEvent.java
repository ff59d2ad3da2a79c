/*
 * Carries a description string along with the tag and key passed to BaseJobEvent; the field is
 * final and set once.
 */
package com.priravik.priravik.events;

public class GetTariffDescriptionEvent extends BaseJobEvent {

    public final String description;

    public GetTariffDescriptionEvent(String description, String tag, String key) {
        super(tag, key);
        this.description = description;
    }
}
