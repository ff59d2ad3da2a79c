/*
 * Lists the activity types an activity subcomponent can fill. BaseActivity gets the presenter and
 * shared app objects, while the listed subclasses get extra fields such as analytics wrappers or
 * interactors.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.AddressEditActivity
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.activities.ConfirmDriverActivity
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.activities.PreferencesActivity
import com.priravik.priravik.ui.activities.PromoCodeActivity
import com.priravik.priravik.ui.activities.SplashScreen

/**
 * Obtained through AppComponent.plus with an ActivityModule; binds the activity as AuthView and
 * its AuthPresenter.
 */
interface ActivityComponent {
    /**
     * Overloads resolve on the argument's static type, and none of them calls another, so an
     * activity passed as its subclass type gets only that subclass's fields.
     */
    fun inject(activity: BaseActivity)

    fun inject(activity: PromoCodeActivity)

    fun inject(activity: PreferencesActivity)

    fun inject(activity: PaymentAccountActivity)

    fun inject(activity: AddressEditActivity)

    fun inject(activity: SplashScreen)

    fun inject(activity: AddressSearchActivity)

    fun inject(activity: ConfirmDriverActivity)
}
