package com.priravik.priravik.models;

/** The price shown beside a tariff, with an optional comment that replaces its description. */
public class TariffPrice {

    private String price;
    private String comment;

    public String getPrice() {
        return price;
    }

    public String getComment() {
        return comment;
    }
}
