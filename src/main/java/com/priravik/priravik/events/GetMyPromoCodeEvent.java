/*
 * A job result with one MyPromoCode, plus the tag and key that BaseJobEvent keeps.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.MyPromoCode;

public class GetMyPromoCodeEvent extends BaseJobEvent {

    public final MyPromoCode promoCode;

    public GetMyPromoCodeEvent(MyPromoCode promoCode, String tag, String key) {
        super(tag, key);
        this.promoCode = promoCode;
    }
}
