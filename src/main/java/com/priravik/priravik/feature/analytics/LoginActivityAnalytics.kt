package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface LoginActivityAnalytics

class LoginActivityAnalyticsImpl(analytics: IAnalytics) : LoginActivityAnalytics
