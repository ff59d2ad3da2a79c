/*
 * Nothing beyond the tag and key, kept as BaseJobEvent's jobId and sessionId.
 */
package com.priravik.priravik.events;

public class CalculateOrderPriceErrorEvent extends BaseJobEvent {

    public CalculateOrderPriceErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
