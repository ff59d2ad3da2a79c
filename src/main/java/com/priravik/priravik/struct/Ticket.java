package com.priravik.priravik.struct;

/** A feedback ticket, possibly bound to a trip. */
public class Ticket implements java.io.Serializable {

    public long id;
    public Long tripId;
    public Integer cityId;
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }
}
