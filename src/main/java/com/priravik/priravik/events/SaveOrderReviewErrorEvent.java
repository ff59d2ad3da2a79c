/*
 * Forwards only the tag and key to BaseJobEvent and holds nothing else.
 */
package com.priravik.priravik.events;

public class SaveOrderReviewErrorEvent extends BaseJobEvent {

    public SaveOrderReviewErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
