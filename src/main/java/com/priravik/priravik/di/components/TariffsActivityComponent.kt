/*
 * Declares one inject method typed to BaseTariffsActivity, so it accepts its subclasses.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.BaseTariffsActivity

interface TariffsActivityComponent {
    fun inject(activity: BaseTariffsActivity)
}
