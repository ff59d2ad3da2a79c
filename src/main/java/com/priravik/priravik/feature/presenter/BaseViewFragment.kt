package com.priravik.priravik.feature.presenter

import androidx.fragment.app.Fragment
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** A fragment as its presenters see it: usable while it has a view, its coroutines end with it. */
abstract class BaseViewFragment : Fragment(), AuthView, CoroutineScope by MainScope() {

    lateinit var authPresenter: AuthPresenter

    override fun isValidView() = view != null

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
