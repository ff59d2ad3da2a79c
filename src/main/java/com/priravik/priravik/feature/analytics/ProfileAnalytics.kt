/*
 * Declares an empty analytics interface and an implementation constructed with IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface ProfileAnalytics

class ProfileAnalyticsImpl(analytics: IAnalytics) : ProfileAnalytics
