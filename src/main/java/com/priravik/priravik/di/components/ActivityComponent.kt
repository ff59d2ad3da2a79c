package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.AddressEditActivity
import com.priravik.priravik.ui.activities.BaseActivity

/**
 * Obtained through AppComponent.plus with an ActivityModule; binds the activity as AuthView and
 * its AuthPresenter.
 */
interface ActivityComponent {
    fun inject(activity: BaseActivity)

    fun inject(activity: AddressEditActivity)
}
