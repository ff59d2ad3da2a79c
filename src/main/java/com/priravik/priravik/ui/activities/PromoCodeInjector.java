package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics;

/**
 * Writes the model straight into the activity's field, which therefore cannot be private.
 */
public final class PromoCodeInjector {

    public static void setPromoCodeModel(PromoCodeActivity activity, PromoCodeActivityAnalytics promoCodeModel) {
        activity.promoCodeModel = promoCodeModel;
    }
}
