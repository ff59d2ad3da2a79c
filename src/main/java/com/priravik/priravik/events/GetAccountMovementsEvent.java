/*
 * A job result with a list of AccountMovement entries, plus the tag and key that BaseJobEvent
 * keeps for matching.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.AccountMovement;

import java.util.List;

public class GetAccountMovementsEvent extends BaseJobEvent {

    public final List<AccountMovement> movements;

    public GetAccountMovementsEvent(List<AccountMovement> movements, String tag, String key) {
        super(tag, key);
        this.movements = movements;
    }
}
