/*
 * Carries just the job's tag and key, stored by BaseJobEvent.
 */
package com.priravik.priravik.events;

public class GetBankCardsErrorEvent extends BaseJobEvent {

    public GetBankCardsErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
