/*
 * An empty interface and an implementation with no members, constructed with an IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface MenuAnalytics

class MenuAnalyticsImpl(analytics: IAnalytics) : MenuAnalytics
