/*
 * Holds a success flag and a message text, nothing else.
 */
package com.priravik.priravik.struct;

public class CodeResponse {

    public boolean success;
    public String message;
}
