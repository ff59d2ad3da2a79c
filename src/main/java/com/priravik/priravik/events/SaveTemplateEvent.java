/*
 * Carries a SuccessMessageResponse named response along with the tag and key forwarded to
 * BaseJobEvent; the field is final.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.SuccessMessageResponse;

public class SaveTemplateEvent extends BaseJobEvent {

    public final SuccessMessageResponse response;

    public SaveTemplateEvent(SuccessMessageResponse response, String tag, String key) {
        super(tag, key);
        this.response = response;
    }
}
