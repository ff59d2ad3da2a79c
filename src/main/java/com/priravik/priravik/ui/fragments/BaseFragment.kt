/*
 * Fills subclasses' injected fields before any of their creation code runs, and offers two empty
 * hooks for view setup.
 */
package com.priravik.priravik.ui.fragments

import android.os.Bundle
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.components.AppComponent
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.feature.presenter.BaseViewFragment

/** The app's tab fragments: injected through the fragment component before they are created. */
abstract class BaseFragment : BaseViewFragment() {

    var appComponent: AppComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so fields are set before the base class's
        // creation code runs.
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    open fun injectDependencies() {
        // If the application gives no component, appComponent stays null and the safe calls skip
        // injection.
        appComponent = PriravikApplication.appComponent()
        appComponent?.plus(FragmentModule(this))?.inject(this)
    }

    open fun initViews() {}

    open fun setViewsListeners() {}
}
