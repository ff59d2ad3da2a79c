/*
 * Fetches calculated prices for an account and a service from the API client, indexes them by id
 * and posts the map with the request's tag and key on the default EventBus; failures post an error
 * event instead. Both are plain posts, so subscribers that register later miss them.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.events.CalculatePricesErrorEvent;
import com.priravik.priravik.events.CalculatePricesEvent;
import com.priravik.priravik.model.Account;
import com.priravik.priravik.model.CalculatedPrice;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class CalculatePricesJob extends NetworkJob {

    private Account mAccount;
    private ApiService mApiService;

    public CalculatePricesJob(String tag, String key, ApiService apiService, Account account) {
        super(tag, key);
        mAccount = account;
        mApiService = apiService;
    }

    @Override
    public void execute() throws IOException {
        final List<CalculatedPrice> prices = apiClient.calculatePrices(mApiService, mAccount, headersProvider.getHeaders());
        // A null list posts nothing: neither the map nor an error event.
        if (prices != null) {
            // Index the prices by their id
            Map<String, CalculatedPrice> map = new HashMap<>();
            for (CalculatedPrice price : prices) {
                // Duplicate ids keep the last price. For ids a, b, a the map holds two entries,
                // with a mapped to the third price.
                map.put(price.getId(), price);
            }

            CalculatePricesEvent calculatePricesEvent = new CalculatePricesEvent(map, tag, key);
            EventBus.getDefault().post(calculatePricesEvent);
        }
    }

    @Override
    public void onError(Exception e) {
        CalculatePricesErrorEvent calculatePricesErrorEvent = new CalculatePricesErrorEvent(tag, key);
        EventBus.getDefault().post(calculatePricesErrorEvent);
    }
}
