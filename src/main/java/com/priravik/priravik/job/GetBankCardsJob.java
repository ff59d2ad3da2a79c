/*
 * Fetches the bank cards of the given type and posts the list as a sticky event. The failure event
 * is a plain post, so a subscriber that registers after a failure never sees it, while a later
 * subscriber still gets the last successful list.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetBankCardsErrorEvent;
import com.priravik.priravik.events.GetBankCardsEvent;
import com.priravik.priravik.model.BankCard;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class GetBankCardsJob extends NetworkJob {

    private int type;

    public GetBankCardsJob(int type, String tag, String key) {
        super(tag, key);
        this.type = type;
    }

    @Override
    public void execute() throws IOException {
        List<BankCard> bankCards = apiClient.getBankCards(type, headersProvider.getHeaders());

        GetBankCardsEvent getBankCardsEvent = new GetBankCardsEvent(bankCards, tag, key);
        EventBus.getDefault().postSticky(getBankCardsEvent);
    }

    @Override
    public void onError(Exception e) {
        GetBankCardsErrorEvent getBankCardsErrorEvent = new GetBankCardsErrorEvent(tag, key);
        EventBus.getDefault().post(getBankCardsErrorEvent);
    }
}
