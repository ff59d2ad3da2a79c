/*
 * Nothing but the job's tag and key, stored by BaseJobEvent.
 */
package com.priravik.priravik.events;

public class DeleteTemplateErrorEvent extends BaseJobEvent {

    public DeleteTemplateErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
