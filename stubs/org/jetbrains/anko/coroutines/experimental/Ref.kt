// Stand-in for Anko Coroutines' Ref (org.jetbrains.anko.coroutines.experimental), which no
// registry serves: a weak reference for coroutines, written from the presenters' use of it.
package org.jetbrains.anko.coroutines.experimental

import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException

/** Holds its object weakly, so a coroutine does not keep a closed screen alive. */
class Ref<out T : Any> internal constructor(obj: T) {
    private val reference = WeakReference(obj)

    /** The object, or, once it has been collected, cancellation of the calling coroutine. */
    suspend operator fun invoke(): T = reference.get() ?: throw CancellationException("Ref: the object is gone")
}

fun <T : Any> T.asReference(): Ref<T> = Ref(this)
