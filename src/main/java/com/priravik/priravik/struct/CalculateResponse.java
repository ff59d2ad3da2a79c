package com.priravik.priravik.struct;

/** The price of an order in its tariff. */
public class CalculateResponse {

    public boolean success;
    public String message;
    public Double price;
}
