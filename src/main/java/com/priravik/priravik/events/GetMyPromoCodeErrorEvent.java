/*
 * Nothing but the tag and key, kept by BaseJobEvent for matching.
 */
package com.priravik.priravik.events;

public class GetMyPromoCodeErrorEvent extends BaseJobEvent {

    public GetMyPromoCodeErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
