/*
 * A server answer: whether the call succeeded, with a message.
 */
package com.priravik.priravik.struct;

public class SuccessMessageResponse {

    public boolean success;
    public String message;
}
