/*
 * Asks the API client to delete the history entry described by a Status and posts the response
 * together with that same Status as a sticky event, so the subscriber knows which entry was
 * affected. The sticky error event carries only tag and key, not the entry.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.HistoryDeleteErrorEvent;
import com.priravik.priravik.events.HistoryDeleteEvent;
import com.priravik.priravik.struct.status.Status;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

public class DeleteHistoryJob extends NetworkJob {

    private Status item;

    public DeleteHistoryJob(Status item, String tag, String key) {
        super(tag, key);
        this.item = item;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse message = apiClient.deleteHistory(item, headersProvider.getHeaders());

        HistoryDeleteEvent historyDeleteEvent = new HistoryDeleteEvent(message, item, tag, key);
        EventBus.getDefault().postSticky(historyDeleteEvent);
    }

    @Override
    public void onError(Exception e) {
        HistoryDeleteErrorEvent historyDeleteErrorEvent = new HistoryDeleteErrorEvent(tag, key);
        EventBus.getDefault().postSticky(historyDeleteErrorEvent);
    }
}
