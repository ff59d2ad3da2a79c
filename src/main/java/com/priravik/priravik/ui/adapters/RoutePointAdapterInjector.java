/*
 * Fills the authInteractor field of a RoutePointAdapter from outside, for callers that supply it
 * after the adapter is built.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.domain.interactor.AuthInteractor;

public final class RoutePointAdapterInjector {

    public static void injectAuthInteractor(RoutePointAdapter adapter, AuthInteractor authInteractor) {
        adapter.authInteractor = authInteractor;
    }
}
