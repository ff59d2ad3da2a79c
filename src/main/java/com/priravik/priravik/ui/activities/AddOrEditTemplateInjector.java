package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.TemplateEditorAnalytics;
import com.priravik.priravik.feature.template.FavoritePresenter;

/**
 * Writes the template screen's protected fields, which the component cannot reach from its package.
 */
public final class AddOrEditTemplateInjector {

    public static void injectTemplateLoader(AddOrEditTemplateActivity activity, FavoritePresenter templateLoader) {
        activity.templateLoader = templateLoader;
    }

    public static void injectAnalytics(AddOrEditTemplateActivity activity, TemplateEditorAnalytics analytics) {
        activity.analytics = analytics;
    }
}
