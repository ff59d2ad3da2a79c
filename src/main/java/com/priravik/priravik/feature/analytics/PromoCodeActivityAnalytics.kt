package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface PromoCodeActivityAnalytics

class PromoCodeActivityAnalyticsImpl(analytics: IAnalytics) : PromoCodeActivityAnalytics
