/*
 * Declares one inject method that takes a LoginActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.LoginActivity

interface LoginActivityComponent {
    fun inject(activity: LoginActivity)
}
