/*
 * Declares an empty analytics interface and an implementation that takes IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface TripAnalytics

class TripAnalyticsImpl(analytics: IAnalytics) : TripAnalytics
