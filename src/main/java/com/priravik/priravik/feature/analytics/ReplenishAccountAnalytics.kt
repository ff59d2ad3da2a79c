package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface ReplenishAccountAnalytics

class ReplenishAccountAnalyticsImpl(analytics: IAnalytics) : ReplenishAccountAnalytics
