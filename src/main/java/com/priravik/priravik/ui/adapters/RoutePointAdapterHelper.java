package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.domain.interactor.AuthInteractor;

public final class RoutePointAdapterHelper {

    public static void setPresenter(RoutePointAdapter adapter, AuthInteractor presenter) {
        adapter.presenter = presenter;
    }
}
