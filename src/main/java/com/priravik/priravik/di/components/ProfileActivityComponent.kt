/*
 * Declares one inject method that takes a ProfileActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.profile.ProfileActivity

interface ProfileActivityComponent {
    fun inject(activity: ProfileActivity)
}
