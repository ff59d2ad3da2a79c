package com.priravik.priravik.struct;

/** A way the code can be sent (a text message, a call): type is sent back with sendCode. */
public class SendCodeType {

    public String type;
    public String name;
}
