package com.priravik.priravik.data;

/** What changed in a store, handed to its {@link OrderEventListener}s. */
public class UpdateSource {

    public static final int RIDES = 1;

    private final int type;

    public UpdateSource(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
