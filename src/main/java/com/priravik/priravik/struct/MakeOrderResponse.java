package com.priravik.priravik.struct;

public class MakeOrderResponse {

    public boolean success;
    public String message;
    /** The id of the trip the order became. */
    public Long orderId;
}
