/*
 * Declares two inject overloads, one per activity type; the argument's static type picks the
 * overload.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.AddAddressActivity
import com.priravik.priravik.ui.activities.AddOrEditTemplateActivity

interface FavoriteActivityComponent {
    fun inject(activity: AddAddressActivity)
    fun inject(activity: AddOrEditTemplateActivity)
}
