package com.priravik.priravik.feature.main.favorites;

import com.priravik.priravik.feature.analytics.FavoritesAnalytics;

/**
 * Writes the fragment's presenter and analytics, whose fields are protected and so reachable only
 * from this package.
 */
public final class FavoritesFragmentInjector {

    public static void injectFavoritesPresenter(FavoritesFragment fragment, FavoritesPresenter presenter) {
        fragment.favoritesPresenter = presenter;
    }

    public static void injectFavoritesAnalytics(FavoritesFragment fragment, FavoritesAnalytics analytics) {
        fragment.favoritesAnalytics = analytics;
    }
}
