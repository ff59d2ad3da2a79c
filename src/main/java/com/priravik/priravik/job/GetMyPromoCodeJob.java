/*
 * Retrieves the promo code with the provider's headers and publishes it in a sticky event. A
 * subscriber that registers after the request finishes still receives it.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetMyPromoCodeErrorEvent;
import com.priravik.priravik.events.GetMyPromoCodeEvent;
import com.priravik.priravik.model.MyPromoCode;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the promo code. A null result is posted in the success event, not as an error.
 */
public class GetMyPromoCodeJob extends NetworkJob {

    public GetMyPromoCodeJob(String tag, String key) {
        super(tag, key);
    }

    @Override
    public void execute() throws IOException {
        MyPromoCode promoCode = apiClient.getMyPromoCode(headersProvider.getHeaders());

        GetMyPromoCodeEvent getMyPromoCodeEvent = new GetMyPromoCodeEvent(promoCode, tag, key);
        EventBus.getDefault().postSticky(getMyPromoCodeEvent);
    }

    @Override
    public void onError(Exception e) {
        // EventBus keeps sticky events per event class, so this error and an earlier success event
        // are stored apart, and both may reach a later subscriber.
        GetMyPromoCodeErrorEvent getMyPromoCodeErrorEvent = new GetMyPromoCodeErrorEvent(tag, key);
        EventBus.getDefault().postSticky(getMyPromoCodeErrorEvent);
    }
}
