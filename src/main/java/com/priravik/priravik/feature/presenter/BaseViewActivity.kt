/*
 * Gives each activity a main-thread coroutine scope that is cancelled in onDestroy. The activity
 * counts as a usable view only while it is neither finishing nor destroyed.
 */
package com.priravik.priravik.feature.presenter

import androidx.appcompat.app.AppCompatActivity
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** An activity as its presenters see it: its coroutines end with it. */
abstract class BaseViewActivity : AppCompatActivity(), AuthView, CoroutineScope by MainScope() {

    lateinit var authPresenter: AuthPresenter

    override fun isValidView() = !isFinishing && !isDestroyed

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so no coroutine of this scope resumes after the
        // activity is destroyed.
        cancel()
        super.onDestroy()
    }
}
