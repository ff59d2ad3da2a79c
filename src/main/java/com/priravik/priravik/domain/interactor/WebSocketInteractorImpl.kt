package com.priravik.priravik.domain.interactor

/** The WebSocketInteractor: no live channel runs (see api.WebSocketService), so trips are polled. */
class WebSocketInteractorImpl : WebSocketInteractor {

    override val isConnected: Boolean
        get() = false
}
