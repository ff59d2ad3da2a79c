/*
 * Views supply a coroutine scope and report whether they are still usable.
 */
package com.priravik.priravik.feature.presenter

import kotlinx.coroutines.CoroutineScope

interface BaseView : ViewError, CoroutineScope {

    fun isValidView(): Boolean

}
