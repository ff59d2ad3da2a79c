/*
 * Holds nothing beyond the tag and key that BaseJobEvent stores.
 */
package com.priravik.priravik.events;

public class GetChatMessagesErrorEvent extends BaseJobEvent {

    public GetChatMessagesErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
