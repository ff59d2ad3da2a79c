/*
 * Declares an empty analytics interface and an implementation built from IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface BaseActivityAnalytics

class BaseActivityAnalyticsImpl(analytics: IAnalytics) : BaseActivityAnalytics
