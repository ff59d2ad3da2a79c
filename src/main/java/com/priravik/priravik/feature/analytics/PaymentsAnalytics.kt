/*
 * An empty interface and an empty implementation that is built from an IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface PaymentsAnalytics

class PaymentsAnalyticsImpl(analytics: IAnalytics) : PaymentsAnalytics
