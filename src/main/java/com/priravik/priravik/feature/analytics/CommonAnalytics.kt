/*
 * Declares an empty analytics interface and an implementation built with IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface CommonAnalytics

class CommonAnalyticsImpl(analytics: IAnalytics) : CommonAnalytics
