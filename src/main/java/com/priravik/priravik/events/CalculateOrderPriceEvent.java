/*
 * A job result with one PriceResponse, plus the tag and key that BaseJobEvent keeps.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.PriceResponse;

public class CalculateOrderPriceEvent extends BaseJobEvent {

    public final PriceResponse price;

    public CalculateOrderPriceEvent(PriceResponse price, String tag, String key) {
        super(tag, key);
        this.price = price;
    }
}
