package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface PreferencesActivityAnalytics

class PreferencesActivityAnalyticsImpl(analytics: IAnalytics) : PreferencesActivityAnalytics
