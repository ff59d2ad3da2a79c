/*
 * Only the job's tag and key, which BaseJobEvent stores for matching.
 */
package com.priravik.priravik.events;

public class AddressesErrorEvent extends BaseJobEvent {

    public AddressesErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
