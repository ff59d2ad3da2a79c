package com.priravik.priravik.feature.presenter

/** How a view hears that its presenter's request failed. */
interface ViewError {

    fun onError(e: Exception? = null) {}

    /** A failure the presenter has no exception for. */
    fun showError() = onError(null)
}
