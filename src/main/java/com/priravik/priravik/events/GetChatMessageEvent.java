/*
 * A job result with a list of ChatMessage entries, plus the tag and key that BaseJobEvent keeps
 * for matching.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.ChatMessage;

import java.util.List;

public class GetChatMessageEvent extends BaseJobEvent {

    public final List<ChatMessage> messages;

    public GetChatMessageEvent(List<ChatMessage> messages, String tag, String key) {
        super(tag, key);
        this.messages = messages;
    }
}
