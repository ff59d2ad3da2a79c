/*
 * A job result mapping String keys to CalculatedPrice values, plus the tag and key that
 * BaseJobEvent keeps.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.CalculatedPrice;

import java.util.Map;

public class CalculatePricesEvent extends BaseJobEvent {

    public final Map<String, CalculatedPrice> prices;

    public CalculatePricesEvent(Map<String, CalculatedPrice> prices, String tag, String key) {
        super(tag, key);
        this.prices = prices;
    }
}
