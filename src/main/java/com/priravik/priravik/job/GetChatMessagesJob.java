/*
 * Fetches the chat messages for the given id and posts them as a sticky event; a failure posts a
 * sticky error event. Because both are sticky, the newest of each stays with EventBus and reaches
 * subscribers that register later, until it is removed.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetChatMessageEvent;
import com.priravik.priravik.events.GetChatMessagesErrorEvent;
import com.priravik.priravik.model.ChatMessage;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class GetChatMessagesJob extends NetworkJob {

    private Long id;

    public GetChatMessagesJob(Long id, String tag, String key) {
        super(tag, key);
        this.id = id;
    }

    @Override
    public void execute() throws IOException {
        // A null id reaches the API client unchanged.
        List<ChatMessage> messages = apiClient.getChatMessages(id, headersProvider.getHeaders());

        GetChatMessageEvent getChatMessageEvent = new GetChatMessageEvent(messages, tag, key);
        EventBus.getDefault().postSticky(getChatMessageEvent);
    }

    @Override
    public void onError(Exception e) {
        GetChatMessagesErrorEvent getChatMessagesErrorEvent = new GetChatMessagesErrorEvent(tag, key);
        EventBus.getDefault().postSticky(getChatMessagesErrorEvent);
    }
}
