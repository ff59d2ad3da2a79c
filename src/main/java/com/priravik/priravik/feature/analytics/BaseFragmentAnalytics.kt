/*
 * An empty interface and an empty implementation that is constructed with an IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface BaseFragmentAnalytics

class BaseFragmentAnalyticsImpl(analytics: IAnalytics) : BaseFragmentAnalytics
