package com.priravik.priravik.struct;

/** A feedback ticket, possibly bound to a trip. */
public class Ticket {

    public long id;
    public Long tripId;
    public Integer cityId;
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }
}
