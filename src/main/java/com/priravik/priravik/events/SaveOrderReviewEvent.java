/*
 * Carries a SuccessMessageResponse named result, set once in the constructor, along with the tag
 * and key forwarded to BaseJobEvent.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.SuccessMessageResponse;

public class SaveOrderReviewEvent extends BaseJobEvent {

    public final SuccessMessageResponse result;

    public SaveOrderReviewEvent(SuccessMessageResponse result, String tag, String key) {
        super(tag, key);
        this.result = result;
    }
}
