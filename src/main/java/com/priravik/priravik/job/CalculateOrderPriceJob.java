/*
 * Asks the API client to price an order for the given Account and posts the resulting
 * PriceResponse, or an error event on failure, on the default EventBus. Both are plain posts, not
 * sticky, so only subscribers registered at that moment receive them; tag and key let them match
 * the request.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.CalculateOrderPriceErrorEvent;
import com.priravik.priravik.events.CalculateOrderPriceEvent;
import com.priravik.priravik.model.Account;
import com.priravik.priravik.model.PriceResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

public class CalculateOrderPriceJob extends NetworkJob {

    private Account mAccount;

    public CalculateOrderPriceJob(String tag, String key, Account account) {
        super(tag, key);
        mAccount = account;
    }

    @Override
    public void execute() throws IOException {
        // An IOException thrown here makes JobManager call onError instead, so no success event is
        // posted.
        final PriceResponse price = apiClient.calculateOrderPrice(mAccount, headersProvider.getHeaders());
        CalculateOrderPriceEvent calculateOrderPriceEvent = new CalculateOrderPriceEvent(price, tag, key);
        EventBus.getDefault().post(calculateOrderPriceEvent);
    }

    @Override
    public void onError(final Exception e) {
        CalculateOrderPriceErrorEvent calculateOrderPriceErrorEvent = new CalculateOrderPriceErrorEvent(tag, key);
        EventBus.getDefault().post(calculateOrderPriceErrorEvent);
    }
}
