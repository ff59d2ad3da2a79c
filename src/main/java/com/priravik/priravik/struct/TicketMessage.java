/*
 * One message of a feedback ticket: just its text.
 */
package com.priravik.priravik.struct;

public class TicketMessage {

    public String message;
}
