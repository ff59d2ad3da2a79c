package com.priravik.priravik.model;

/** The price of one tariff, keyed by the tariff id. */
public class CalculatedPrice {

    private String id;

    public String getId() {
        return id;
    }
}
