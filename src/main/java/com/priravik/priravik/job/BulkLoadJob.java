package com.priravik.priravik.job;

import com.priravik.priravik.events.DeleteTemplateErrorEvent;
import com.priravik.priravik.events.DeleteTemplateEvent;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class BulkLoadJob extends NetworkJob {

    private List<Integer> ids;

    public BulkLoadJob(List<Integer> ids, String tag, String key) {
        super(tag, key);
        this.ids = ids;
    }

    @Override
    public void onError(Exception e) {
        DeleteTemplateErrorEvent deleteTemplateEvent = new DeleteTemplateErrorEvent(tag, key);
        EventBus.getDefault().postSticky(deleteTemplateEvent);
    }

    @Override
    public void execute() throws IOException {
        // The whole id list goes out in a single request, so one failure posts one error event for
        // all templates.
        DeleteTemplateEvent bankCardsEvent = new DeleteTemplateEvent(apiClient.deleteTemplates(ids, headersProvider.getHeaders()), tag, key);
        EventBus.getDefault().postSticky(bankCardsEvent);
    }
}
