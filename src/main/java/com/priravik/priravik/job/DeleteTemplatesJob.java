/*
 * Deletes the templates with the given ids in one API call and posts the API result in a sticky
 * DeleteTemplateEvent; a failure posts a sticky error event. onError is declared before execute,
 * but JobManager runs execute first and calls onError only after a failure.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.DeleteTemplateErrorEvent;
import com.priravik.priravik.events.DeleteTemplateEvent;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class DeleteTemplatesJob extends NetworkJob {

    private List<Integer> ids;

    public DeleteTemplatesJob(List<Integer> ids, String tag, String key) {
        super(tag, key);
        this.ids = ids;
    }

    @Override
    public void onError(Exception e) {
        DeleteTemplateErrorEvent deleteTemplateErrorEvent = new DeleteTemplateErrorEvent(tag, key);
        EventBus.getDefault().postSticky(deleteTemplateErrorEvent);
    }

    @Override
    public void execute() throws IOException {
        DeleteTemplateEvent deleteTemplateEvent = new DeleteTemplateEvent(apiClient.deleteTemplates(ids, headersProvider.getHeaders()), tag, key);
        EventBus.getDefault().postSticky(deleteTemplateEvent);
    }
}
