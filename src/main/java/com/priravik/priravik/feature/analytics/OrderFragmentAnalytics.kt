/*
 * Declares an empty analytics interface and a matching implementation that takes IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface OrderFragmentAnalytics

class OrderFragmentAnalyticsImpl(analytics: IAnalytics) : OrderFragmentAnalytics
