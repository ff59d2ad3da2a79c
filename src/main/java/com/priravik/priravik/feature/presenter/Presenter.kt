package com.priravik.priravik.feature.presenter

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.coroutines.experimental.Ref

abstract class Presenter<V : BaseView>(
        private val ref: Ref<V>,
        val scope: CoroutineScope) : CoroutineScope by scope {

    // Resolves the view reference and cancels the calling coroutine if the view is no longer usable.
    suspend fun view(): V {
        val view = ref()
        if (!view.isValidView())
            // Coroutines treat this exception as normal cancellation, so the launched block ends
            // quietly instead of crashing.
            throw CancellationException()
        return view
    }

    suspend fun awaitView(): V = view()
}
