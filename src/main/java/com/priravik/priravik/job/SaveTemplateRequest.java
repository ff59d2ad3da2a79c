/*
 * Sends the template with the provider's headers and posts the response in a sticky event. Any
 * exception from execute reaches onError, which posts a sticky error event with the same tag and
 * key.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.SaveTemplateErrorEvent;
import com.priravik.priravik.events.SaveTemplateEvent;
import com.priravik.priravik.struct.SuccessMessageResponse;
import com.priravik.priravik.struct.Template;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

/**
 * Saves a template (a new one or changes to an existing one).
 */
public class SaveTemplateRequest extends NetworkJob {

    private Template template;

    public SaveTemplateRequest(Template template, String tag, String key) {
        super(tag, key);
        this.template = template;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.saveTemplate(template, headersProvider.getHeaders());

        // Only the response goes into the event, not the template, so listeners match the result
        // by tag and key.
        SaveTemplateEvent saveTemplateEvent = new SaveTemplateEvent(smr, tag, key);
        EventBus.getDefault().postSticky(saveTemplateEvent);
    }

    @Override
    public void onError(Exception e) {
        SaveTemplateErrorEvent saveTemplateErrorEvent = new SaveTemplateErrorEvent(tag, key);
        EventBus.getDefault().postSticky(saveTemplateErrorEvent);
    }
}
