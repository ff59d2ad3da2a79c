/*
 * Holds only the job's tag and key, stored by BaseJobEvent.
 */
package com.priravik.priravik.events;

public class CalculatePricesErrorEvent extends BaseJobEvent {

    public CalculatePricesErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
