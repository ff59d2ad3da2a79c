/*
 * Declares one inject method that takes an OrderFragment instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.order.OrderFragment

interface OrderFragmentComponent {
    fun inject(orderFragment: OrderFragment)
}
