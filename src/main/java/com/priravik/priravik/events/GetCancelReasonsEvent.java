/*
 * A job result with a list of KeyValue reasons, plus the tag and key that BaseJobEvent keeps.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.KeyValue;

import java.util.List;

public class GetCancelReasonsEvent extends BaseJobEvent {

    public final List<KeyValue> reasons;

    public GetCancelReasonsEvent(List<KeyValue> reasons, String tag, String key) {
        super(tag, key);
        this.reasons = reasons;
    }
}
