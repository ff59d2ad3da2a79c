package com.priravik.priravik.events;

/** The code an incoming text message brought. */
public class SmsReceiveEvent {

    public final String code;

    public SmsReceiveEvent(String code) {
        this.code = code;
    }
}
