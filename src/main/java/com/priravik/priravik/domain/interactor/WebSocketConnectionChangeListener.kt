/*
 * Callback that receives the WebSocket's connected or disconnected state.
 */
package com.priravik.priravik.domain.interactor

interface WebSocketConnectionChangeListener {
    fun onConnectionChanged(isConnected: Boolean)
}
