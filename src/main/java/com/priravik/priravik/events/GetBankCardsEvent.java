/*
 * A job result with a list of BankCard entries, plus the tag and key.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.BankCard;

import java.util.List;

public class GetBankCardsEvent extends BaseJobEvent {

    public final List<BankCard> cards;

    public GetBankCardsEvent(List<BankCard> cards, String tag, String key) {
        super(tag, key);
        this.cards = cards;
    }
}
