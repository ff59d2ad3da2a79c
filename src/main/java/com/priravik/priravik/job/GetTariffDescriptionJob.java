/*
 * Fetches the description text of the tariff with the given id and posts it as a sticky event; a
 * failure posts a sticky error event. Both carry tag and key.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetTariffDescriptionErrorEvent;
import com.priravik.priravik.events.GetTariffDescriptionEvent;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

public class GetTariffDescriptionJob extends NetworkJob {

    private final Integer id;

    public GetTariffDescriptionJob(Integer id, String tag, String key) {
        super(tag, key);
        this.id = id;
    }

    @Override
    public void execute() throws IOException {
        // The string is forwarded as returned, including null or empty text.
        String description = apiClient.getTariffDescription(id, headersProvider.getHeaders());

        GetTariffDescriptionEvent getTariffDescriptionEvent = new GetTariffDescriptionEvent(description, tag, key);
        EventBus.getDefault().postSticky(getTariffDescriptionEvent);
    }

    @Override
    public void onError(Exception e) {
        GetTariffDescriptionErrorEvent getTariffDescriptionErrorEvent = new GetTariffDescriptionErrorEvent(tag, key);
        EventBus.getDefault().postSticky(getTariffDescriptionErrorEvent);
    }
}
