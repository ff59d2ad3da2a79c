/*
 * Declares one inject method that takes a MainActivityV2 instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.MainActivityV2

interface MainActivityV2Component {
    fun inject(activity: MainActivityV2)
}
