package com.priravik.priravik.feature.main.order

/** What the Order tab tells its activity while an order is made. */
interface OrderCallbacks {

    fun onOrderCreating()

    fun onOrderCreated()

    fun onOrderCreatingCancelled()
}
