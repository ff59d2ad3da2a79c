package com.priravik.priravik.struct;

/** A message sent to a feedback ticket. */
public class TicketMessageGSon {

    public Long tripId;
    public Integer cityId;
    public String message;
    public Long boundTripId;
}
