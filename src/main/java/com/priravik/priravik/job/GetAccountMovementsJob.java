/*
 * Fetches the account movements of the given type and posts the list as a sticky event; a failure
 * posts a sticky error event. Both carry tag and key so subscribers can match them to the request.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetAccountMovementsErrorEvent;
import com.priravik.priravik.events.GetAccountMovementsEvent;
import com.priravik.priravik.model.AccountMovement;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class GetAccountMovementsJob extends NetworkJob {

    /**
     * Passed unchanged to apiClient.getAccountMovements; no range is checked here.
     */
    private int type;

    public GetAccountMovementsJob(int type, String tag, String key) {
        super(tag, key);
        this.type = type;
    }

    @Override
    public void execute() throws IOException {
        List<AccountMovement> movements = apiClient.getAccountMovements(type, headersProvider.getHeaders());

        GetAccountMovementsEvent getAccountMovementsEvent = new GetAccountMovementsEvent(movements, tag, key);
        EventBus.getDefault().postSticky(getAccountMovementsEvent);
    }

    @Override
    public void onError(Exception e) {
        GetAccountMovementsErrorEvent getAccountMovementsErrorEvent = new GetAccountMovementsErrorEvent(tag, key);
        EventBus.getDefault().postSticky(getAccountMovementsErrorEvent);
    }
}
