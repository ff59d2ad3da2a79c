/*
 * Sends a ride review to the backend and reports the result as sticky events. The constructor
 * keeps the ride id, the liked flag, the reason set and the review text. execute passes them
 * unchanged with the provider's headers, and a thrown exception leads to onError, which posts a
 * sticky error event.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.SaveOrderReviewErrorEvent;
import com.priravik.priravik.events.SaveOrderReviewEvent;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

/**
 * Sends the rider's review of a ride: liked or not, the chosen reason keys and the comment.
 */
public class SaveReviewJob extends NetworkJob {

    private long rideId;
    private boolean liked;
    private Set<String> reasons;
    private String review;

    public SaveReviewJob(long rideId, boolean liked, Set<String> reasons, String review, String tag, String key) {
        super(tag, key);
        this.rideId = rideId;
        this.liked = liked;
        this.reasons = reasons;
        this.review = review;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.saveReview(rideId, liked, reasons, review, headersProvider.getHeaders());

        // Neither event carries the ride id, so listeners can match a result to its ride only by
        // tag and key.
        SaveOrderReviewEvent saveOrderReviewEvent = new SaveOrderReviewEvent(smr, tag, key);
        EventBus.getDefault().postSticky(saveOrderReviewEvent);
    }

    @Override
    public void onError(Exception e) {
        SaveOrderReviewErrorEvent saveOrderReviewErrorEvent = new SaveOrderReviewErrorEvent(tag, key);
        EventBus.getDefault().postSticky(saveOrderReviewErrorEvent);
    }
}
