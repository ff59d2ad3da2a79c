/*
 * An empty interface and an empty implementation that is constructed from an IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface EditRideActivityAnalytics

class EditRideActivityAnalyticsImpl(analytics: IAnalytics) : EditRideActivityAnalytics
