package com.priravik.priravik.struct;

/** The answer to a ticket message: the ticket it went to (a new one for the first message). */
public class SendTicketResponse {

    public boolean success;
    public String message;
    public Ticket ticket;
}
