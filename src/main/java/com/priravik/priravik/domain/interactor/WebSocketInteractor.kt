package com.priravik.priravik.domain.interactor

/** Whether trip updates come live; while they don't, trips are asked of the server. */
interface WebSocketInteractor {

    val isConnected: Boolean
}
